/*
 * Shows one card's name, number and, when it has a barcode number, a generated barcode image, all
 * read from the launching intent's extras. The edit button forwards the same extras, plus the id,
 * to EditCard. onPause and onResume share the cardPin and openSomeActivity flags: leaving for
 * anything but the edit screen sets cardPin, and the next resume replaces the task with
 * PinActivity.
 */
package com.project.lockcard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.project.lockcard.Helpers.GenerateBarcode;

public class ViewCard extends ActionBarActivity{

	/**
	 * Read from the "cardID" extra and passed on to EditCard unchanged.
	 */
	long card_id;

	private TextView cardNameTv, cardNumberTv;
	private ImageView bcodeIV;
	private Button editCardButton;

	private String card_name, card_numb, card_bNumb, card_bFormat;

	private boolean cardPin = false;
	private boolean openSomeActivity = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardview);

		cardNameTv = (TextView) findViewById(R.id.cardNametxt);
		cardNumberTv = (TextView) findViewById(R.id.cardNumbtxt);
		bcodeIV = (ImageView) findViewById(R.id.barcodeimageView);
		editCardButton = (Button) findViewById(R.id.editButton);

		Bundle bundle = getIntent().getExtras();
		card_name = bundle.getString("cardName");
		card_numb = bundle.getString("cardNumb");
		card_bNumb = bundle.getString("cardBarcodeNumb");
		card_bFormat = bundle.getString("cardBarcodeFormat");
		card_id = bundle.getLong("cardID");

		this.setTitle(card_name);

		cardNameTv.setText(card_name);
		// Concatenating with an empty string shows a null number as the text null instead of
		// throwing.
		cardNumberTv.setText(""+card_numb);

		generateBarcode();

		registerEditClick();
	}


	private void registerEditClick(){
		editCardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks this pause as intended, so onPause leaves cardPin false and returning from
				// EditCard does not ask for the PIN.
				openSomeActivity = true;
				Intent editIntent = new Intent(ViewCard.this, EditCard.class);
				editIntent.putExtra("cardName", card_name);
				editIntent.putExtra("cardNumb", card_numb);

				editIntent.putExtra("cardBarcodeNumb", card_bNumb);
				editIntent.putExtra("cardBarcodeFormat", card_bFormat);
				editIntent.putExtra("cardID", card_id);

				ViewCard.this.startActivity(editIntent);
			}
		});
	}


	public void generateBarcode(){

		// An empty barcode number means the card has no barcode, so the image view stays blank.
		if(!card_bNumb.equals("")){
			try {
				Bitmap resultBitmap = GenerateBarcode.getBarcodeBitmap(card_bNumb,card_bFormat);
				bcodeIV.setImageBitmap(resultBitmap);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
	}


	/*
	 * (non-Javadoc)
	 * @see android.support.v7.app.ActionBarActivity#onResume()
	 * Opens PinActivity when returns from some activity or opens app
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(cardPin)
			openPinActivity();
		// Cleared on every resume, so a later pause counts as leaving the app unless the edit
		// button sets it again.
		openSomeActivity = false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		if(openSomeActivity)	//Opening some intent or fragment
			cardPin = false;
		else
			cardPin = true;

	}


	private void openPinActivity(){
		//Open pinActivity
		Intent intent = new Intent(this, PinActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// CLEAR_TASK with NEW_TASK drops this activity and the rest of the task, so PinActivity
		// starts alone.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_cardview, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		return super.onOptionsItemSelected(item);
	}


}
