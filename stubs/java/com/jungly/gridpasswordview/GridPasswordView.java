// Small replacement for GridPasswordView (com.jungly.gridpasswordview): a password field that reports each change; android:maxLength is its length.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Unlike the library's view, which is a layout of separate password cells, this is a single
 * EditText.
 */
public class GridPasswordView extends EditText {

	public interface OnPasswordChangedListener {
		void onChanged(String psw);

		void onMaxLength(String psw);
	}

	private OnPasswordChangedListener listener;

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTransformationMethod(PasswordTransformationMethod.getInstance());
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				if (listener == null) {
					return;
				}
				String psw = s.toString();
				listener.onChanged(psw);
				for (InputFilter f : getFilters()) {
					// Without android:maxLength there is no LengthFilter, so onMaxLength is never
					// called, whereas the library's view always has a fixed number of cells.
					if (f instanceof InputFilter.LengthFilter && psw.length() == ((InputFilter.LengthFilter) f).getMax()) {
						listener.onMaxLength(psw);
					}
				}
			}
		});
	}

	public String getPassWord() {
		return getText().toString();
	}

	public void setPassword(String password) {
		setText(password == null ? "" : password);
	}

	public void setPasswordVisibility(boolean visible) {
		setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
	}

	public void setPasswordType(PasswordType passwordType) {
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}
}
