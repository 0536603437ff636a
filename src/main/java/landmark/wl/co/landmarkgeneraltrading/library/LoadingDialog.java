package landmark.wl.co.landmarkgeneraltrading.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Small modal progress dialog shown while a request is running. show, dismiss and cancel come
 * from Dialog.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(new ProgressBar(context));
        // Taps outside do not close it; the back key still cancels it.
        setCanceledOnTouchOutside(false);
    }
}
