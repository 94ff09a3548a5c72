/*
 * Shows a static about screen whose headings and text come from string resources. It also lists
 * three acknowledgement entries; tapping one opens a web page through an ACTION_VIEW intent. The
 * onPause and onResume pair acts as a lock. A pause while openSomeActivity is false arms cardPin,
 * and the next resume replaces the whole task with PinActivity and finishes this screen.
 */
package com.project.lockcard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class AboutActivity extends ActionBarActivity implements
        AdapterView.OnItemClickListener {
    TextView heading1, heading2, heading3, infoText, supervisorInfo,
            usageHeading, usageInfo, otherHeading, otherInfo;
    ListView sourceList;
    /**
     * Written in onPause and read in onResume; true means the next resume must show the PIN
     * screen. It starts false, so the resume that follows onCreate goes straight through.
     */
    private boolean cardPin = false;
    /**
     * When this is true at pause time, the pause counts as moving to another screen of the app and
     * no PIN is asked for; onResume always clears it again.
     */
    private boolean openSomeActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The order of this array sets the list positions, so it must match the cases in
        // onItemClick: 0 is icons, 1 is zxing, 2 is colours.
        String[] sources = {
                getString(R.string.icons_info),
                getString(R.string.zxing_info),
                getString(R.string.colours_info)
        };
        // declare links
        infoText = (TextView) findViewById(R.id.infoTV);
        heading1 = (TextView) findViewById(R.id.aboutheadingtv);
        heading2 = (TextView) findViewById(R.id.aboutheading2tv);
        heading3 = (TextView) findViewById(R.id.textView8);
        supervisorInfo = (TextView) findViewById(R.id.textView9);
        sourceList = (ListView) findViewById(R.id.listViewSources);

        // sets text for 1st half of about page
        heading1.setText(R.string.developer_heading);
        infoText.setText(R.string.developer_info);
        heading3.setText(R.string.supervisor_heading);
        supervisorInfo.setText(R.string.supervisor_info);
        usageHeading = (TextView) findViewById(R.id.textViewUsage);
        usageInfo = (TextView) findViewById(R.id.textViewUsageInfo);
        usageHeading.setText(R.string.permissions_heading);
        usageInfo.setText(R.string.permissions_info);

        // sets text for 2nd half of about page
        heading2.setText(R.string.acknowledgements_heading);
        // simple_list_item_1 shows each string as one row of text, so a row's position equals its
        // index in sources.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, sources);
        sourceList.setAdapter(adapter);
        sourceList.setOnItemClickListener(this);

        //sets text for 3rd section
        otherHeading = (TextView) findViewById(R.id.textViewOtherHeading);
        otherInfo = (TextView) findViewById(R.id.textViewOtherInfo);
        otherHeading.setText(R.string.other_head);
        otherInfo.setText(R.string.other_info);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Returning true consumes the settings item without doing anything else.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Uri webpage;
        // opens web page based upon which option is selected in the list view
        switch (position) {
            case 0:
                // icon info
                webpage = Uri
                        .parse("http://www.elegantthemes.com/blog/freebie-of-the-week/beautiful-flat-icons-for-free");
                // ACTION_VIEW with a web Uri lets the system choose a browser; startActivity
                // throws ActivityNotFoundException if no app can handle it.
                startActivity(new Intent(Intent.ACTION_VIEW, webpage));
                break;
            case 1:
                // zxing info
                webpage = Uri.parse("https://github.com/zxing/zxing");
                startActivity(new Intent(Intent.ACTION_VIEW, webpage));
                break;
            case 2:
                // colours info
                webpage = Uri
                        .parse("http://www.google.co.uk/design/spec/style/color.html#color-color-palette");
                startActivity(new Intent(Intent.ACTION_VIEW, webpage));
                break;
            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        // The super call must come first, as Android requires for lifecycle callbacks.
        super.onPause();
        if (openSomeActivity) {
            cardPin = false;
        } else
            cardPin = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // cardPin is only true here after a pause that was not flagged as in-app navigation, such
        // as leaving the app and coming back.
        if (cardPin) {
            openPinActivity();
        }
        openSomeActivity = false;
    }

    /**
     * Sets the static PinActivity.pause flag before launching. NEW_TASK with CLEAR_TASK removes
     * every activity in the task, so PinActivity starts as the only one and back cannot return
     * here without the PIN. finish() then ends this instance explicitly.
     */
    private void openPinActivity() {
        PinActivity.pause = true;
        Intent pinIntent = new Intent(this, PinActivity.class);
        pinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pinIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(pinIntent);
        super.finish();
    }


}
