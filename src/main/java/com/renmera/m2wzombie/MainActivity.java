/*
 * Game activity that keeps shared game state in static fields, which screens and turrets read
 * directly. onCreate sets up MtsFacade and registers this activity as its listener, and the
 * addMoney and exitSave callbacks store money and health in Prefs. onMain records the instance,
 * sets the base button sound, and installs the start screen and the ScreenChangeJudge. postMessage
 * uses that instance, so onMain must run first. initFirearms builds the ten turrets and, on the
 * first run, seeds starting values in Prefs.
 */
package com.renmera.m2wzombie;

import android.os.Bundle;
import android.os.Message;

import com.nordelor.android.framework.COpenGL2DActivity;
import com.nordelor.android.framework.tool.sprite.SpriteX;
import com.nordelor.android.framework.view.widget.ImageButton;
import com.renmera.api.MtsFacade;
import com.renmera.api.MtsListener;
import com.renmera.m2wzombie.data.DbTable;
import com.renmera.m2wzombie.data.Prefs;
import com.renmera.m2wzombie.screen.GameScreen;
import com.renmera.m2wzombie.screen.BuyDialog;
import com.renmera.m2wzombie.turret.Turret;

import java.util.Random;

public class MainActivity extends COpenGL2DActivity implements MtsListener {
	public static Random random = new Random();
	public static int stage = 0;
	public static boolean enabled = true;
	public static boolean paused = false;
	public static boolean isPlaying = false;
	public static BuyDialog stageScreen = null;
	public static Turret[] firearms;
	public static MainActivity instance;
	public static Turret currentFirearm;
	public static SpriteX titleSprite;
	
	/**
	 * Can run more than once: the array is built only while it is null, but the per-turret checks
	 * and the flag writes below run on every call.
	 */
	public static void initFirearms(){
		if(firearms == null){
			firearms = new Turret[10];
            for (int i = 0; i < 10; i++) {
                // 65536*0 is zero, so turret i is built with id i, from 0 to 9.
                firearms[i] = new Turret(65536*0 + i);
                if (firearms[i].getMaxAmmo() <= 0) {
                    Prefs.setBoolPref("firearm" + i);
                }
                // Until "firstgive" is stored, every turret gets a full magazine.
                if (!Prefs.getBoolPref("firstgive")) {
                    firearms[i].fillMagazine();
                }
            }
		}else{
			for (int i = 0; i < 10; i++) {
                if (firearms[i].getMaxAmmo() <= 0) {
                    Prefs.setBoolPref("firearm" + i);
                }
                if (!Prefs.getBoolPref("firstgive")) {
                    firearms[i].fillMagazine();
                }
            }
		}
		
		
        if (!Prefs.getBoolPref("firstgive")) {
        	// First run only. Level is set to 0, then rows 0 to 2 of table 21<<24 are scanned for
        	// the one whose column 0 equals 0. That row's column 1 goes into maxblood and blood,
        	// column 3 into carattack, and column 4 into carattackgap.
        	int data = DbTable.loadDb(21<<24);
            Prefs.setIntPref("level", 0);
            for(int l=0;l<3;l++){
            	if(Prefs.getIntPref("level", 0)==DbTable.readDbValue(data, l, 0)){
            		Prefs.setIntPref("maxblood", DbTable.readDbValue(data, l, 1));
            		Prefs.setIntPref("blood", DbTable.readDbValue(data, l, 1));
            		Prefs.setIntPref("carattackgap", DbTable.readDbValue(data, l, 4));
            		Prefs.setIntPref("carattack", DbTable.readDbValue(data, l, 3));
            		break;
            	}
            }
            Prefs.setIntPref("money", 1700);
            Prefs.setIntPref("planenum", 1);
        }
        // Stored after the setup above, so the magazine fills and first-run values happen only on
        // calls made before this flag exists.
        Prefs.setBoolPref("firstgive");
        
        // The "current" pref, default 0, must lie between 0 and 9, or the indexing throws.
        currentFirearm = firearms[Prefs.getIntPref("current", 0)];
        Prefs.setBoolPref("biglevel0");
        Prefs.setBoolPref("smalllevel0");
	}
	
	public static void postMessage(String msg){
		Message mes = new Message();
		mes.what = 3;
		mes.obj = msg;
		// Needs the instance set by onMain. The message carries what 3 and the text.
		instance.handler.sendMessage(mes);
	}
	
	public static void onReset(){
		
	}
	
    @Override
    public final void addMoney(final int n) {
        Prefs.setIntPref("money", n + Prefs.getIntPref("money", 0));
    }
    
    @Override
    public void exitSave() {
        if (GameScreen.coins > 0) {
            // Only positive coins are added. Health above 10000 is saved as blood minus 10000:
            // 10450 saves 450, and 10000 or below leaves blood unchanged.
            Prefs.setIntPref("money", GameScreen.coins + Prefs.getIntPref("money", 0));
        }
        if (GameScreen.health > 10000) {
            Prefs.setIntPref("blood", GameScreen.health - 10000);
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        MtsFacade.init(this);
        MtsFacade.prepare();
        MtsFacade.registerListener(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onMain() {
        MainActivity.instance = this;
        ImageButton.setBaseSound("ogg/" + Integer.toHexString(234881042) + ".ogg");
        changeScreen(new StartScreenListener(this));
        setChangeListener(new ScreenChangeJudge(this));
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Needs currentFirearm to be set by initFirearms, or this throws when the activity pauses.
        currentFirearm.setAiming(false);
        getCurrentScreen().delFouch();
        getCurrentScreen().delPointIndex();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
}
