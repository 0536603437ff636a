package landmark.wl.co.landmarkgeneraltrading;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command, not part of the test run: plays the Android host. It starts the
 * backend stand-in, launches SplashScreen as the launcher does, opens the screen it starts, waits
 * for the home screen's categories, prints the texts shown and saves target/home-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreen splash = start(SplashScreen.class, launcher);
        MainActivity main = next(splash, MainActivity.class);
        RecyclerView grid = main.findViewById(R.id.rv_list);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);

        View screen = main.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        System.out.println("---- home screen ----\n" + texts(screen) + "---------------------");
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screenshot: target/home-screen.png");
    }
}
