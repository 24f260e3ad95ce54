/*
 * Builds the whole request form in code and sends what the user enters as one HTTP request. A
 * banner sits above a scroll view that holds a Get/Post choice, a URL field, a list of parameter
 * rows with +, - and Enter buttons, and a response area. Every later lookup uses findViewById with
 * fixed integer ids. The ids of the parameter row fields are derived from totalparam. Enter
 * gathers the fields into a new Network task, whose listener posts the reply back to the UI thread
 * and into the response text.
 */
package post.request;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Screen size in pixels, read once in onCreate; section and field sizes are fractions of these
	 * (height/10, height/5, width/2).
	 */
	private int height;
	private int width;
	private final int bgcolor = 0xFFFFFAFA; // SnowWhite
	private final int rescolor = 0xFFC1FFC1;// LightGreen
	private final int textcolor = Color.BLACK;
	/**
	 * Fixed view ids used for findViewById. Row k, counted from 1, gets name id NID+k and value id
	 * VID+k, so with at most 100 rows names use 101–200 and values use 1001–1100, and the two
	 * ranges never overlap.
	 */
	private static final int GET = 1;
	private static final int POST = 2;
	private static final int URL = 3;
	private static final int PARAMS = 4;
	private static final int ADD = 5;
	private static final int MUTE = 6;
	private static final int SUBMIT = 7;
	private static final int RES = 8;
	/**
	 * Number of parameter rows currently inside the PARAMS container; it is also the id offset of
	 * the last row's fields.
	 */
	private int totalparam;
	private LinearLayout mother;
	private static final int NID = 100;
	private static final int VID = 1000;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case ADD:
			add_params_field(width, height/10);
			break;
		case MUTE:
			mute_paras_field();
			break;
		case SUBMIT:
			// The URL is read verbatim from the field, including the prefilled text.
			String url = ((EditText) findViewById(URL)).getText().toString();
			boolean isPost = false;
		
			// Post is checked by default in add_get_post_choice, so a GET is sent only if the user
			// picks it.
			RadioButton radioBut = (RadioButton) findViewById(POST);
			if (radioBut.isChecked()) {
				isPost = true;
			}
			String[] param_name = new String[totalparam];
			String[] param_value = new String[totalparam];
			// Loop index i is 0-based while row ids start at 1, hence the +1; empty-name rows are
			// still collected here and dropped by Network.
			for (int i = 0; i < totalparam; i++) {
				String pname = ((EditText) findViewById(i + NID + 1)).getText()
						.toString();
				String pvalue = ((EditText) findViewById(i + VID + 1)).getText()
						.toString();
				param_name[i] = pname;
				param_value[i] = pvalue;
			}

			Network network = new Network(isPost, url, param_name, param_value);
			// onEvent is called on the task's background thread, and Android only lets views be
			// changed on the UI thread, so the text update is posted through runOnUiThread.
			network.setOnResponseLoadedtListener(new OnResponseLoadedtListener() {
				
				@Override
				public void onEvent(final String response) {
					MainActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							TextView res = ((TextView) findViewById(RES));
							res.setText(response);
						}
					});
				}
			});
			// A fresh Network is created on every press because an AsyncTask instance can be
			// executed only once.
			network.execute();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// bigmother stacks the banner at its natural height over the scroll view, which takes the
		// remaining height through weight 1; mother inside the scroll view holds the form.
		LinearLayout bigmother = new LinearLayout(this);
		bigmother.setOrientation(LinearLayout.VERTICAL);
		ScrollView holder = new ScrollView(this);
		holder.setBackgroundColor(bgcolor);
		mother = new LinearLayout(this);
		mother.setOrientation(LinearLayout.VERTICAL);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		bigmother.addView(adView, lp1);
		bigmother.addView(holder, lp2);
		holder.addView(mother, lp3);
		totalparam = 0;
		// mother is attached to the content view here, so the views added to it below, including
		// PARAMS, can be found with findViewById.
		setContentView(bigmother);

		// add get or post choice
		draw_border(this, mother);
		add_get_post_choice(mother, width, height/10);
		draw_border(this, mother);

		// add url link field
		add_server_link_field(mother, width, height/5);
		draw_border(this, mother);
		// add parameter field
		add_params_field(mother, width, height/10);
		draw_border(this, mother);
		// add response field
		add_response_field(mother, width, height/10);
		// add 5 rows :default for paraterfield
		draw_border(this, mother);
		// These default rows must come after the header section, because add_params_field(int,int)
		// looks up the PARAMS container it creates by id; totalparam goes from 0 to 5.
		for (int i = 0; i < 5; i++) {
			add_params_field(width, height/10);
		}
	}

	/**
	 * Adds a label strip of fixed height, then a selectable text with id RES that onClick
	 * overwrites with each server reply.
	 */
	private void add_response_field(LinearLayout mother, int width, int height) {

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.setMargins(1, 10, 1, 10);
		TextView res = new TextView(this);
		res.setGravity(Gravity.CENTER);
		res.setTextColor(textcolor);
		res.setText(Html.fromHtml("<i>Server Response:</i>"));
		TextView resholder = new TextView(this);
		resholder.setTextIsSelectable(true);
		resholder.setText("Please input the field above before make request to your target server");
		resholder.setId(RES);
		mother.addView(res, lp1);
		draw_border(this, mother);
		mother.addView(resholder, lp2);

		res.setBackgroundColor(rescolor);

	}

	/**
	 * Removes the last row but never goes below one. With 5 rows, totalparam drops to 4 and child
	 * index 4 (the fifth row) is removed, so the remaining ids stay a contiguous 1..4.
	 */
	private void mute_paras_field() {
		if (totalparam > 1) {
			totalparam--;
			LinearLayout ll = (LinearLayout) findViewById(PARAMS);
			ll.removeViewAt(totalparam);

		}
	}

	/**
	 * Appends one name/value row, each field half the screen width, capped at 100 rows. totalparam
	 * is incremented before setId, so the first row gets ids 101 and 1001.
	 */
	private void add_params_field(int width, int each_height) {
		if (totalparam < 100) {
			LinearLayout ll = (LinearLayout) findViewById(PARAMS);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					width / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
			totalparam++;
			LinearLayout lh = new LinearLayout(this);
			EditText pname = new EditText(this);
			pname.setId(totalparam + NID);
			EditText pvalue = new EditText(this);
			pvalue.setId(totalparam + VID);
			lh.addView(pname, lp2);
			lh.addView(pvalue, lp2);
			ll.addView(lh, lp1);

		}
	}

	/**
	 * Builds the column headings, an empty vertical PARAMS container for the rows, and a button
	 * bar. In the bar, + and - take one eighth of the width each and Enter takes three quarters,
	 * filling the full width. This activity is the click listener for all three buttons.
	 */
	private void add_params_field(LinearLayout mother, int width,
			int each_height) {
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, each_height);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				width / 2, each_height);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams lp4a = new LinearLayout.LayoutParams(
				width / 8, each_height);
		LinearLayout.LayoutParams lp4b = new LinearLayout.LayoutParams(
				width * 3 / 4, each_height);

		LinearLayout top = new LinearLayout(this);
		TextView pname = new TextView(this);
		pname.setGravity(Gravity.CENTER);
		pname.setTextColor(textcolor);
		pname.setText("Parameter Name");
		TextView pvalue = new TextView(this);
		pvalue.setTextColor(textcolor);
		pvalue.setGravity(Gravity.CENTER);
		pvalue.setText("Parameter Value");

		top.addView(pname, lp2);
		top.addView(pvalue, lp2);
		mother.addView(top, lp1);

		LinearLayout params = new LinearLayout(this);
		params.setId(PARAMS);
		params.setOrientation(LinearLayout.VERTICAL);
		mother.addView(params, lp3);

		LinearLayout bottom = new LinearLayout(this);

		Button mute = new Button(this);
		mute.setText("-");
		mute.setId(MUTE);
		Button add = new Button(this);
		add.setText("+");
		add.setId(ADD);
		Button submit = new Button(this);
		submit.setText("Enter");
		submit.setTextColor(Color.RED);
		submit.setId(SUBMIT);
		mute.setOnClickListener(this);
		add.setOnClickListener(this);
		submit.setOnClickListener(this);
		bottom.addView(add, lp4a);
		bottom.addView(mute, lp4a);
		bottom.addView(submit, lp4b);
		mother.addView(bottom, lp1);

	}

	/**
	 * Label and URL field at full width, with 10-pixel top and bottom margins; the field has id
	 * URL for onClick.
	 */
	private void add_server_link_field(LinearLayout mother, int width, int height) {
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp1.setMargins(1, 10, 1, 10);
		TextView severlink = new TextView(this);
		severlink.setTextColor(textcolor);
		severlink.setText(" Server Url:");
		severlink.setGravity(Gravity.CENTER_VERTICAL);
		EditText theurl = new EditText(this);
		theurl.setText("http://www.");
		theurl.setGravity(Gravity.CENTER_VERTICAL);
		theurl.setId(URL);

		mother.addView(severlink, lp1);
		mother.addView(theurl, lp1);

	}

	/**
	 * The RadioGroup keeps exactly one of Get and Post checked; their ids GET and POST let onClick
	 * test the state.
	 */
	private void add_get_post_choice(LinearLayout mother, int width, int height) {

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				width / 2, height);

		RadioGroup rg = new RadioGroup(this);
		// Get and Post side by side at half the width each.
		rg.setOrientation(LinearLayout.HORIZONTAL);
		RadioButton get = new RadioButton(this);
		get.setTextColor(textcolor);
		get.setText("Get");
		get.setId(GET);
		rg.addView(get, lp2);
		RadioButton post = new RadioButton(this);
		post.setTextColor(textcolor);
		post.setText("Post");
		post.setId(POST);
		post.setChecked(true);
		rg.addView(post, lp2);
		mother.addView(rg, lp1);
	}

	/**
	 * Adds a 5-pixel blue strip across the container's cross axis: a full-width line in a vertical
	 * layout, a full-height bar in a horizontal one.
	 */
	private static void draw_border(Context con, LinearLayout x) {
		LinearLayout.LayoutParams border_params;
		if (x.getOrientation() == LinearLayout.VERTICAL) {
			border_params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 5);
		} else {
			border_params = new LinearLayout.LayoutParams(5,
					LinearLayout.LayoutParams.MATCH_PARENT);
		}
		TextView border = new TextView(con);
		border.setBackgroundColor(0xFF00BFFF);
		x.addView(border, border_params);
	}
}
