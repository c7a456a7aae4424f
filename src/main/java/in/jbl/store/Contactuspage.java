/*
 * Shows the contact-us layout and closes the screen when its back image is tapped, so the user
 * returns to whichever activity started it.
 */
package in.jbl.store;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class Contactuspage extends Activity {
	ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactuspage);

		backButton = (ImageView) findViewById(R.id.imageView4);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
