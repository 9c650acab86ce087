/*
 * Drives the app through three screens in a fixed order inside one Robolectric test: the home
 * list, the setup guide, then the keyboard typing words. Each step prints what its views hold and
 * then renders a view into a PNG. The transliteration server runs for the whole test, so the
 * keyboard's conversions have something to answer them. It is stopped even when a step throws.
 */
package com.selvinor.urdukeyboard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.selvinor.urdukeyboard.server.TransliterationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start, with Robolectric as the Android host: opens the home screen and the setup
 * guide, then brings the keyboard up on a text field and types the text given in the "text"
 * property on its key views. Prints what each screen shows and saves a PNG of each under target/.
 * Run by start.sh; the transliteration server stand-in is started first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // When the property is unset, two words are typed: "salam" and "dost".
        String text = System.getProperty("text", "salam dost");
        // Port 8765 matches TransliterationTest. If the port is taken, start throws
        // UncheckedIOException before any screen opens.
        TransliterationServer server = TransliterationServer.start(8765);
        try {
            showHome();
            showGuide();
            showKeyboard(text);
        } finally {
            // Runs on success or failure, so the port is freed for the next run.
            server.stop();
        }
    }

    private void showHome() throws IOException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        KeyboardHost.idle();
        System.out.println("== Home screen ==");
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // A RecyclerView only has children for rows that are laid out, so rows below the visible
        // area are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            StringBuilder line = new StringBuilder();
            append(line, row.findViewById(R.id.txtItem));
            append(line, row.findViewById(R.id.txtStep1));
            append(line, row.findViewById(R.id.txtStep2));
            Switch usage = row.findViewById(R.id.swtUsage);
            // Row layouts differ, so each lookup may find nothing and is checked for null.
            if (usage != null)
                line.append(usage.isChecked() ? " [on]" : " [off]");
            if (row.findViewById(R.id.btnRemoveNow) != null)
                line.append(" [Remove Ads] [Unlock Now]");
            // Rows where nothing was appended print no line.
            if (line.length() > 0)
                System.out.println(" -" + line);
        }
        save(home, "home.png");
    }

    /**
     * Skips a missing or empty TextView. Step texts that are enabled get a " (lit)" marker and
     * disabled ones get none; txtItem never gets a marker. For example, an enabled txtStep1
     * reading "Enable" appends " Enable (lit)".
     */
    private static void append(StringBuilder line, TextView text) {
        if (text == null || text.getText().length() == 0)
            return;
        line.append(' ').append(text.getText());
        if (text.getId() != R.id.txtItem)
            line.append(text.isEnabled() ? " (lit)" : "");
    }

    private void showGuide() throws IOException {
        InstructionActivity guide = Robolectric.buildActivity(InstructionActivity.class).setup().get();
        KeyboardHost.idle();
        System.out.println("== Setup guide ==");
        System.out.println(" - Step 1 (enable the keyboard): " + (guide.findViewById(R.id.imvStep1).isEnabled() ? "lit" : "dim"));
        System.out.println(" - Step 2 (choose it): " + (guide.findViewById(R.id.imvStep2).isEnabled() ? "lit" : "dim"));
        TextView notice = guide.findViewById(R.id.txvFinal);
        // The notice is printed only when it is not fully transparent.
        if (notice.getAlpha() > 0)
            System.out.println(" - " + notice.getText());
        save(guide, "guide.png");
    }

    private void showKeyboard(String text) throws IOException {
        KeyboardHost host = new KeyboardHost(android.text.InputType.TYPE_CLASS_TEXT, 0, false);
        System.out.println("== Keyboard ==");
        View panel = host.view.findViewById(R.id.lltInstruction);
        // The first-run panel is reported by its first child's text, and btnGotIt is tapped before
        // the keys are read.
        if (panel.getVisibility() == View.VISIBLE) {
            System.out.println(" - first run: " + ((TextView) ((android.view.ViewGroup) panel).getChildAt(0)).getText());
            host.tap(host.view.findViewById(R.id.btnGotIt));
        }
        System.out.println(" - keys: " + host.labels());
        System.out.println(" - banner: " + host.banner());
        System.out.println(" - typing: " + text);
        // A word and its space at a time: the conversion that the space sends runs on its own
        // thread, and is dropped if more has been typed before the server answers.
        for (String word : text.trim().split("\\s+")) {
            host.type(word + " ");
            String typed = host.text();
            // Polls up to 40 times at 100 ms each, about 4 s, until the field differs from the
            // text just typed. One more 100 ms wait follows either way. "salam dost" makes two
            // such rounds.
            for (int i = 0; i < 40 && host.text().equals(typed); i++)
                host.waitFor(100);
            host.waitFor(100);
        }
        System.out.println(" - banner: " + host.banner());
        if (host.view.lltPredictionBanner2.getVisibility() == View.VISIBLE) {
            // The line starts with txvTarget's text, then adds each child of rltTransliterations
            // after " | ".
            StringBuilder candidates = new StringBuilder(host.view.txvTarget.getText());
            for (int i = 0; i < host.view.rltTransliterations.getChildCount(); i++)
                candidates.append(" | ").append(((TextView) host.view.rltTransliterations.getChildAt(i)).getText());
            System.out.println(" - Urdu candidates: " + candidates);
        }
        System.out.println(" - field: " + host.text());
        save(host.view, "keyboard.png");
        // The keyboard view alone is saved, and then the whole window that hosts it.
        save(host.activity, "keyboard-screen.png");
    }

    private static void save(Activity activity, String name) throws IOException {
        save(activity.getWindow().getDecorView(), name);
    }

    private static void save(View view, String name) throws IOException {
        // A view that has not been laid out has width or height 0, so the display size is used
        // instead. With the w360dp xhdpi qualifiers, that width is 720 pixels.
        int width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out at exactly this size gives draw real bounds; the view's left
        // and top are kept.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getLeft() + width, view.getTop() + height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If target/ does not exist,
        // FileOutputStream throws.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(" (saved " + file.getPath() + ")");
    }
}
