// Stand-in for the data-binding adapters' TextViewBindingAdapter (not served).
package androidx.databinding.adapters;

import android.widget.TextView;

public final class TextViewBindingAdapter {
    private TextViewBindingAdapter() {
    }

    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old || (text == null && old.length() == 0)) return;
        // Spanned text is compared only by its characters here, while the library compares Spanned
        // text with equals, so a change in spans alone is applied there.
        if (text != null && text.toString().contentEquals(old)) return;
        view.setText(text);
    }
}
