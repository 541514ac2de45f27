/*
 * A dialog that loads a QR image from the given content string into the cover view and closes
 * through its close button. A long press on the image passes the same content to
 * QrLongClickListener. Calling applyCoverLayout after construction switches to a layout that hides
 * the top image and centres the cover.
 */
package com.nj.baijiayun.module_public.p_base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.nj.baijiayun.basic.utils.DimenUtils;
import com.nj.baijiayun.imageloader.loader.ImageLoader;
import com.nj.baijiayun.module_public.R;

public class QrCodeDialog extends Dialog {

    public QrCodeDialog(@NonNull Context context, String qrContent) {

        // The content view has to be set before the findViewById calls below, because those calls
        // return views from that layout.
        super(context, R.style.BasicCommonDialog);

        this.setContentView(R.layout.public_dialog_show_qrcode);
        // Touches outside the dialog are ignored, but the back key still cancels it because it is
        // cancelable.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);

        this.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());

        // The content string is passed to the image loader as its source, and type 1 is passed
        // through unchanged.
        ImageLoader.with(context).setType(1).load(qrContent)
                .into((ImageView) this.findViewById(R.id.iv_cover));

        // The listener gets the constructor's context, so that context must be an Activity for the
        // long-press cast to succeed.
        this.findViewById(R.id.iv_cover).setOnLongClickListener(new QrLongClickListener(this, context, qrContent));
    }

    // hides the top image and centres the cover in the dialog
    public QrCodeDialog applyCoverLayout() {

        // These views exist only after the constructor has set the content view. The casts below
        // assume the cover and the container are children of a RelativeLayout.
        View view = this.findViewById(R.id.iv_top);

        view.setVisibility(View.GONE);

        View llContainer = this.findViewById(R.id.ll_content);
        View ivCover = this.findViewById(R.id.iv_cover);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivCover.getLayoutParams();
        // The cover gets a fixed height of 265 dp, converted to pixels, and loses its bottom
        // margin.
        layoutParams.height = DimenUtils.dp2px(265.0F);
        layoutParams.bottomMargin = 0;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Passing 0 as the anchor removes the ALIGN_PARENT_BOTTOM rule, so only CENTER_IN_PARENT
        // positions the cover.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

        ivCover.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llContainer.getLayoutParams();
        params.topMargin = 0;
        llContainer.setLayoutParams(params);

        // Returning the dialog lets a caller chain this call, for example before show.
        return this;
    }
}
