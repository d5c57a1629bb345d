/*
 * A static front for one shared MtsBase instance, with each method forwarding to the matching base
 * call. init must run first because every other method dereferences instance, and calling init
 * again replaces that instance. openAsset reads an asset, decrypts it with MtsCrypto using a fixed
 * key, and returns the plain bytes as an in-memory stream.
 */
package com.renmera.api;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MtsFacade extends MtsBase{

	private static MtsFacade instance;
	public static void init(final Activity act){
		instance=new MtsFacade();
		instance.initialize(act, "MTSTDXS");
	}
	public static void registerListener(MtsListener listener){
		instance.setListener(listener);
	}
	
	public static void setChannel(String code){
		instance.applyChannel(code);
	}
	
	
	public static void setCode(int code){
		instance.applyCode(code);
	}
	/**
	 * Prepares the service before reporting readiness, so polling isReady also triggers
	 * preparation.
	 */
	public static boolean isReady(){
		instance.prepareService();
		return instance.isServiceReady();
	}
	public static void startService(){
		instance.launchService();
	}	
	public static void prepare(){
		instance.prepareService();
	}	
	public static void resume(){
		instance.resumeService();
	}	
	public static void stop(){
		instance.stopService();
	}
	public static void release(){
		instance.releaseService();
	}

	// 读取经过加密的资源文件并在内存中解密
	public static InputStream openAsset(AssetManager am , String name) throws IOException{
		InputStream m = am.open(name);
		byte[] data=MtsCrypto.decrypt(m,"ma3cpaDk9m2j89h");
		return new ByteArrayInputStream(data);
	}
}
