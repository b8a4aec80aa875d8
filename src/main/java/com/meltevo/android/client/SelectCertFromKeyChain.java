/*
 * Loads an Android KeyChain private key and certificate into KiiSecClientHelper's static
 * keychain_key and keychain_cert. With isChoseCert set, it shows the system alias chooser,
 * optionally filtered by issuer DN, and also writes the picked alias to KiiSecClient.cfg.
 * Otherwise it reads that file and reloads the alias saved there. Errors are kept in lastError and
 * lastErrMsg and are not thrown.
 */
package com.meltevo.android.client;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;

import com.meltevo.android.util.AndroidFileTools;
import com.meltevo.jce.X509Principal;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class SelectCertFromKeyChain extends AsyncTask<Object, Object, String> {

    Context ctx = null;
    Activity activity = null;

    String issuerDN = null;    //根据此条件过滤
    /**
     * Selects between the two branches of doInBackground: true shows the chooser, false reuses the
     * saved alias.
     */
    boolean isChoseCert = false;

    int lastError = 0;
    String lastErrMsg = null;

    public SelectCertFromKeyChain(Activity mActivity, Context ctx, String issuerDN, boolean isChoseCert) {
        this.ctx = ctx;
        this.activity = mActivity;
        this.issuerDN = issuerDN;
        this.isChoseCert = isChoseCert;

    }

    @Override
    protected String doInBackground(Object... arg0) {

        // Cleared at the start of each run; only a failed KeyChain read sets them.
        lastError = 0;
        lastErrMsg = null;

        if (isChoseCert) {
            X509Principal[] Issuers = null;

            if (issuerDN != null) {
                X509Principal issuer1 = new X509Principal(issuerDN);
                Issuers = new X509Principal[]{issuer1};
            }


            // Called when the user picks or cancels; a null alias leaves the static fields and the
            // error state untouched.
            final KeyChainAliasCallback aliasCallback = new KeyChainAliasCallback() {
                @Override
                public void alias(String alias) {
                    if (alias != null) {
                        try {
                            //读取keychain中的私钥,证书链
                            PrivateKey keychain_key = KeyChain.getPrivateKey(ctx, alias);
                            X509Certificate[] keychain_certs = KeyChain.getCertificateChain(ctx, alias);

                            //保存至静态变量
                            KiiSecClientHelper.keychain_key = keychain_key;
                            // Index 0 is the end-entity certificate; the rest of the chain is not
                            // kept.
                            KiiSecClientHelper.keychain_cert = keychain_certs[0];

                            //将别名写入配置文件
                            AndroidFileTools.writeFileData(ctx, KiiSecClientHelper.cfgFileName, alias, 0);

                        } catch (Exception e) {
                            lastError = KiiSecClientException.ERROR_SVS_AND_CLIENT_GET_KEYCERT;
                            lastErrMsg = e.getMessage();
                        }
                    }
                }
            };
            // Limits the offered keys to RSA; a null host, port -1 and a null alias give the
            // chooser no server hint and no preselected entry.
            KeyChain.choosePrivateKeyAlias(
                    activity,
                    aliasCallback,
                    new String[]{"RSA"},
                    Issuers,
                    null,
                    -1,
                    null);
        } else {

            //从配置文件读取上次选择的证书别名
            String KeyChainAlias = null;
            try {
                // A missing or unreadable file leaves KeyChainAlias null, and the run ends without
                // touching the static fields or the error state.
                KeyChainAlias = AndroidFileTools.readFile(ctx, KiiSecClientHelper.cfgFileName);

            } catch (Exception ignored) {
            }

            if (KeyChainAlias != null && !"".equals(KeyChainAlias)) {
                try {
                    //读取keychain中的私钥,证书链
                    PrivateKey keychain_key = KeyChain.getPrivateKey(ctx, KeyChainAlias);
                    X509Certificate[] keychain_certs = KeyChain.getCertificateChain(ctx, KeyChainAlias);

                    //保存至静态变量
                    KiiSecClientHelper.keychain_key = keychain_key;
                    KiiSecClientHelper.keychain_cert = keychain_certs[0];
                } catch (Exception e) {
                    lastError = KiiSecClientException.ERROR_SVS_AND_CLIENT_GET_KEYCERT;
                    lastErrMsg = e.getMessage();
                }
            }
        }
        // The result is always null; callers see the outcome through the static fields and
        // getLastError.
        return null;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public int getLastError() {
        return lastError;
    }

    public String getLastErrMsg() {
        return lastErrMsg;
    }

}
