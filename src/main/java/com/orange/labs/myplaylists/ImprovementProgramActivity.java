/*
 * Lets the user opt in or out of sending usage data. The checkbox starts from the stored analytics
 * flag, and every change writes the flag back.
 */
package com.orange.labs.myplaylists;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.orange.labs.myplaylists.utils.ComScoreHandler;

public class ImprovementProgramActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.improvementprogram);	
		
		CheckBox sendDataCheckBox=(CheckBox)findViewById(R.id.checkBox_sendcomscoredata);
		// The listener is attached before setChecked(true). The initial check therefore fires
		// onCheckedChanged and writes true again, which matches the stored value.
		sendDataCheckBox.setOnCheckedChangeListener(this);
		if(ComScoreHandler.isActive(this)){
			sendDataCheckBox.setChecked(true);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			ComScoreHandler.setActive(this, true);
		}
		else{
			ComScoreHandler.setActive(this, false);
		}			
	}
}
