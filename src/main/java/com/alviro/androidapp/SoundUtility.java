/*
 * Plays short UI sound effects from raw resources, each at its own fixed volume. Every method
 * creates a fresh MediaPlayer, stores it in a static field, attaches the shared completion
 * listener and starts playback, so each player frees itself when its sound ends. A repeat call
 * replaces the field with a new player without stopping the previous one, so quick repeated calls
 * overlap.
 */
package com.alviro.androidapp;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundUtility {
	
	private static MediaPlayer mpMySound01 = null;
	private static MediaPlayer mpMySound02 = null;
	private static MediaPlayer mpPop01 = null;
	private static MediaPlayer mpPop02 = null;
	private static MediaPlayer mpErrorSound01 = null;
	private static MediaPlayer mpSuccessSound01 = null;
	private static MediaPlayer mpCartItemRemovedSound01 = null;
	
	// Frees each player once its sound has finished.
	private static final MediaPlayer.OnCompletionListener releaseWhenDone = new MediaPlayer.OnCompletionListener() {
		// release frees the player's native resources, after which that instance cannot be started
		// again.
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};
	
    public static void playMySound01(Context context){
    	
    	// MediaPlayer.create returns an already prepared player, so start can follow without a
    	// separate prepare call.
    	mpMySound01 = MediaPlayer.create(context, R.raw.button_01);
    	// Left and right gains range from 0.0 to 1.0. Here 0.1 plays at a tenth of full level;
    	// pop_01 and cart_remove_01 at 0.5 are the loudest, and button_02 at 0.05 is the quietest.
    	mpMySound01.setVolume(0.1f, 0.1f);
    	mpMySound01.setOnCompletionListener(releaseWhenDone);
    	mpMySound01.start();
    	
        return;
    	
    }

    public static void playMySound02(Context context){
    	
    	mpMySound02 = MediaPlayer.create(context, R.raw.button_02);
    	mpMySound02.setVolume(0.05f, 0.05f);
    	mpMySound02.setOnCompletionListener(releaseWhenDone);
    	mpMySound02.start();
    	
        return;
    	
    }    
    
    public static void playPop01(Context context){
    	
    	mpPop01 = MediaPlayer.create(context, R.raw.pop_01);
    	mpPop01.setVolume(0.5f, 0.5f);
    	mpPop01.setOnCompletionListener(releaseWhenDone);
    	mpPop01.start();
    	
        return;
    	
    }
    
    public static void playPop02(Context context){
    	
    	mpPop02 = MediaPlayer.create(context, R.raw.pop_02);
    	mpPop02.setVolume(0.1f, 0.1f);
    	mpPop02.setOnCompletionListener(releaseWhenDone);
    	mpPop02.start();
    	
        return;
    	
    }    
    
    public static void playErrorSound01(Context context){
    	
    	mpErrorSound01 = MediaPlayer.create(context, R.raw.error_01);
    	mpErrorSound01.setVolume(0.1f, 0.1f);
    	mpErrorSound01.setOnCompletionListener(releaseWhenDone);
    	mpErrorSound01.start();
    	
        return;
    	
    }
    
    public static void playSuccessSound01(Context context){
    	
    	mpSuccessSound01 = MediaPlayer.create(context, R.raw.success_01);
    	mpSuccessSound01.setVolume(0.1f, 0.1f);
    	mpSuccessSound01.setOnCompletionListener(releaseWhenDone);
    	mpSuccessSound01.start();
    	
        return;
    	
    }    
    
    public static void playCartItemRemovedSound01(Context context){
    	
    	mpCartItemRemovedSound01 = MediaPlayer.create(context, R.raw.cart_remove_01);
    	mpCartItemRemovedSound01.setVolume(0.5f, 0.5f);
    	mpCartItemRemovedSound01.setOnCompletionListener(releaseWhenDone);
    	mpCartItemRemovedSound01.start();
    	
        return;
    	
    }        
}
