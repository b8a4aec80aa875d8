/*
 * Low-level key and keystore steps behind KiiSecClientHelper: RSA key generation, PKCS#10
 * creation, and storing or reading key and chain in a PKCS12 file named key.keystore in the app's
 * private storage. Each keystore method opens that file anew with the caller's password, so all
 * calls must use the password it was stored with. Most methods add KiiSecProvider and then ask JCA
 * for provider "BC"; saveCertChainToKeyStore adds none itself, so "BC" must already be registered
 * when it runs.
 */
package com.meltevo.android.client;

import android.content.Context;

import com.meltevo.asn1.x509.X509Name;
import com.meltevo.jce.PKCS10CertificationRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class KiiSecClientUtil {

	public KiiSecClientUtil() {}

	
	/**
	 * 生成RSA密钥对
	 * 
	 * @param keysize
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 */
	public static KeyPair generateKeyPair(int keysize)
			throws NoSuchAlgorithmException, NoSuchProviderException {
		
		// Security.addProvider returns -1 when a provider of that name is already installed, so
		// repeated calls have no further effect.
		Security.addProvider(new  com.meltevo.jce.provider.KiiSecProvider());
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA","BC");
		kpg.initialize(keysize, new SecureRandom());
		return kpg.generateKeyPair();
	}

	/**
	 * 创建证书签名请求P10
	 * 
	 * @param DN
	 * @param kp
	 * @return
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws SignatureException
	 */
	public static PKCS10CertificationRequest createCertRequest(String DN,KeyPair kp) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException,
			SignatureException {

		// Passes null attributes; the request is signed with the pair's private key using SHA-256
		// with RSA, which ties it to the public key it contains.
		return new PKCS10CertificationRequest("SHA256WITHRSA",
				new X509Name(DN), kp.getPublic(), null, kp.getPrivate());
	}

	/**
	 * 将X509证书链和私钥一起保存到Keystore中
	 * @param ctx 上下文
	 * @param certChain 证书链
	 * @param key  私钥
	 * @param alias 别名
	 * @param password 密码
	 * @return 成功返回true，否则返回false
	 */
	public static boolean saveCertChainToKeyStore(Context ctx,X509Certificate[] certChain,Key key,String alias,String password){
		 
		 try {
			
			KeyStore pfxs = KeyStore.getInstance("PKCS12", "BC");
				
			// 先从文件中读进来，然后重新写到文件
			InputStream inputStream = null;
			// Loads the existing keystore first, so entries under other aliases survive the
			// rewrite; if the file is absent, an empty keystore is started instead. An existing
			// file opened with a different password fails the load, and the method returns false.
			try
			{
				
			    inputStream = ctx.openFileInput("key.keystore");   					    	 

			    pfxs.load(inputStream, password.toCharArray());
			}
			catch (FileNotFoundException e)
			{   					     
			    pfxs.load(null, null);					
			}
			// Reusing an alias replaces its key and chain; the entry password is the same as the
			// store password.
			pfxs.setKeyEntry(alias, key, password.toCharArray(), certChain);
	        // MODE_PRIVATE truncates the file, and the whole in-memory store is written back.
	        FileOutputStream fos = ctx.openFileOutput("key.keystore", Context.MODE_PRIVATE);
			pfxs.store(fos, password.toCharArray());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} 
		return true;
		
	}
	
	/**
	 * 从Keystore中获取私钥
	 * @param ctx
	 * @param alias
	 * @param password
	 * @return
	 * @throws KeyStoreException
	 * @throws NoSuchProviderException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 * @throws UnrecoverableKeyException
	 */
	public static PrivateKey getPrivateKeyFromKeyStoreFile(Context ctx,String alias,String password
			)
			throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, CertificateException, IOException, UnrecoverableKeyException { 
		
		Security.addProvider(new  com.meltevo.jce.provider.KiiSecProvider());
	
		// Throws FileNotFoundException when no keystore has been saved yet; the helper's signing
		// methods catch this and use the KeyChain pair.
		InputStream ins  = ctx.openFileInput("key.keystore");
		
		KeyStore pIn = KeyStore.getInstance("PKCS12","BC");
		pIn.load(ins, password.toCharArray());
		// KeyStore.getKey returns null for an unknown alias, so this can yield null without any
		// exception.
		PrivateKey key = (PrivateKey) pIn.getKey(alias, password.toCharArray());
		ins.close();
		return key;
	}

	/**
	 * 从Keystore中获取证书
	 * @param ctx
	 * @param alias
	 * @param password
	 * @return
	 * @throws KeyStoreException
	 * @throws NoSuchProviderException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 */
	public static X509Certificate getCertFromKeyStoreFile(Context ctx,String alias,String password
			)
			throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, CertificateException, IOException { 
		
		Security.addProvider(new  com.meltevo.jce.provider.KiiSecProvider());
	
		InputStream ins  = ctx.openFileInput("key.keystore");
		
		KeyStore pIn = KeyStore.getInstance("PKCS12","BC");
		pIn.load(ins, password.toCharArray());
		ins.close();
		// getCertificateChain returns null for an unknown alias, and the NullPointerException that
		// follows sends the helper's signing methods to their KeyChain fallback.
		return (X509Certificate) pIn.getCertificateChain(alias)[0];
	
	}
	
	
	public static KeyStore exportPfx(Context ctx,String alias,String password,String pfxPassword) throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, CertificateException, IOException { 
		
		Security.addProvider(new  com.meltevo.jce.provider.KiiSecProvider());
		FileInputStream ins  = ctx.openFileInput("key.keystore");
		KeyStore pIn = KeyStore.getInstance("PKCS12","BC");
		pIn.load(ins, password.toCharArray());
		
		// Example: alias dev1.key01 gives <files dir>/dev1.key01.pfx, holding the same entries
		// protected by pfxPassword.
		String filePath = ctx.getFilesDir().getPath()+ "/";
		
		File file = new File(filePath + alias + ".pfx");
		
        FileOutputStream fos = new FileOutputStream(file);
        
		pIn.store(fos, pfxPassword.toCharArray());
		
		return pIn;
	}

}
