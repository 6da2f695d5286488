// The host's launcher: Robolectric as the app's host (run by stubs/start; not a test). With the HTTP
// proxy on the stand-in site (-Dsite.port), it opens the activity the manifest marks MAIN/LAUNCHER,
// prints the texts the screen shows and writes target/start.png; given -Dword=<word>, it closes the
// announcement, types the word into the search field and presses search as a user would, then prints
// the result rows and writes target/start-search.png.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import com.seldaren.android.jetTube2.R;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics makes Robolectric render real pixels for the screenshots; in its legacy mode,
 * drawing onto a Canvas leaves the bitmap blank.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", System.getProperty("site.port"));
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        show(main, "target/start.png");
        String word = System.getProperty("word", "");
        if (word.isEmpty())
            return;
        Dialog top = ShadowDialog.getLatestDialog();
        if (top != null && top.isShowing())
            top.findViewById(R.id.btnyes).performClick();
        ((TextView) main.findViewById(R.id.query)).setText(word);
        main.findViewById(R.id.search).performClick();
        ListView list = main.findViewById(android.R.id.list);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> {
            if (list.getChildCount() < Math.min(list.getCount(), 1))
                return false;
            for (int i = 0; i < list.getChildCount(); i++)
                if (((ImageView) list.getChildAt(i).findViewById(R.id.icon)).getDrawable() == null)
                    return false;
            return true;
        });
        System.out.println("Searched \"" + word + "\": " + list.getCount() + " results"
                + (ShadowToast.getTextOfLatestToast() != null ? ", toast: " + ShadowToast.getTextOfLatestToast() : ""));
        show(main, "target/start-search.png");
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25)); // idle() runs no frame callbacks
        }
    }

    /** Prints the texts of the screen and of the dialog on top, and draws both into a PNG. */
    static void show(Activity activity, String file) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
        print(screen, "  ");
        Dialog top = ShadowDialog.getLatestDialog();
        if (top != null && top.isShowing()) {
            View dialog = top.getWindow().getDecorView();
            System.out.println("Dialog on top:");
            print(dialog, "  ");
            // On a device the system dims the screen and centres the dialog window. Here the
            // dialog's window is drawn on its own, so both the dimming and the centring are done
            // by hand.
            canvas.drawColor(0x99000000);
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + new File(file).getAbsolutePath());
    }

    /** Each shown text on its own line; a list's rows one per line. */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        else if (view instanceof TextView && ((TextView) view).getHint() != null)
            System.out.println(indent + "(hint) " + ((TextView) view).getHint());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (view instanceof AdapterView)
                    System.out.println(indent + "row " + (i + 1) + ": " + row(child, new StringBuilder()));
                else
                    print(child, indent);
            }
    }

    static StringBuilder row(View view, StringBuilder line) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).length() > 0)
                line.append(line.length() > 0 ? " | " : "").append(((TextView) view).getText());
            if (view instanceof RatingBar)
                line.append(" | ").append(((RatingBar) view).getRating()).append(" stars");
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    row(((ViewGroup) view).getChildAt(i), line);
        }
        return line;
    }
}
