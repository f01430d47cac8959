/*
 * Base activity whose onCreate runs a fixed setup sequence through four subclass hooks and then
 * hides the soft keyboard, plus helpers that start other activities by class; any exception thrown
 * during setup is printed and swallowed, leaving the activity open.
 */
package cn.com.meldario;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Assigned before the hooks run so that subclass hooks and startAct can use it.
			context = this;
			if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0) {// 被带到前台时关闭此实例
				finish();
				return;
			}
			// Hooks run in this order, so each one can rely on what the earlier ones prepared,
			// such as views gathered in initView being configured in setViewOper.
			setLayoutAndInit();
			initView();
			setViewOper();
			setOtherOper();
			hideSysBord();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	protected void hideSysBord() {
		// Keeps the keyboard hidden even when an input field receives focus on entry.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	protected void startAct(Class<?> cz) {
		startActivity(new Intent(context, cz));
	}
	protected void startAct(Class<?> cz, int code) {
		// The result returns to onActivityResult tagged with this code.
		startActivityForResult(new Intent(context, cz), code);
	}

	protected abstract void initView();

	/*
	 * 设置view的属性
	 */
	protected abstract void setViewOper();

	/**
	 * 其他设置
	 */
	protected abstract void setOtherOper();

	/**
	 * 设置布局加载布局
	 */
	protected abstract void setLayoutAndInit();

}
