/*
 * Remembers the last toolbar passed to setSupportActionBar so getToolbar can return it. It returns
 * null before the first call.
 */
package app.dialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public abstract class ToolbarActivity extends AppCompatActivity {
	
	private Toolbar toolbar;

	@Override
	public void setSupportActionBar(Toolbar toolbar) {
		super.setSupportActionBar(toolbar);
		this.toolbar = toolbar;
	}

	public Toolbar getToolbar() {
		return toolbar;
	}
}
