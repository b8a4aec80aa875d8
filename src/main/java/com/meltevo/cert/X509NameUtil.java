package com.meltevo.cert;

import com.meltevo.asn1.DERObjectIdentifier;
import com.meltevo.asn1.x509.X509Name;
import com.meltevo.asn1.x509.X509NameTokenizer;

import java.security.Principal;
import java.util.Vector;

public class X509NameUtil
{
    /**
     * Convert certificate's principal (i.e. subject or issuer) to a X.509 name
     *
     * @param principal Principal
     * @return X509Name
     */
    public static X509Name toX509Name(Principal principal)
    {
        return toX509Name(principal.getName());
    }

    /**
     * Check whether or not the given directory string is a standard X509Name
     *
     * @param name the name to be checked
     * @return true if it is a X509Name
     */
    public static boolean isX509Name(String name) {
    	X509NameTokenizer st = new X509NameTokenizer(name);
    	if (st.hasMoreTokens()) {
    		String pair = st.nextToken();
    		int index = pair.indexOf('=');
    		if (index == -1)
    			return false;
    		
    		String oid = pair.substring(0, index);
    		// names not starting with CN are parsed in reverse order
    		new X509Name(!oid.equalsIgnoreCase("CN"), name);
    		
    		return true;
    	}
    	
    	return false;
    }

    /**
     * Convert a directory string name to a X.509 name
     *
     * @param name The directory string
     * @return X509Name
     */
    public static X509Name toX509Name(String name)
    {
        X509NameTokenizer st = new X509NameTokenizer(name);
        if (st.hasMoreTokens()) {
            String pair = st.nextToken();
            int index = pair.indexOf('=');
            if (index == -1) {
                throw new IllegalArgumentException("badly formated directory string");
            }

            String oid = pair.substring(0, index);
            // names not starting with CN are parsed in reverse order
            return new X509Name(!oid.equalsIgnoreCase("CN"), name);
        } 
        else {
            throw new IllegalArgumentException("badly formated directory string");
        }
    }

    /**
     * get common name (cn) of the given X.509 name
     * @param x509Name The X.509 name
     * @return String[] common name
     */
    public static String[] getCn(X509Name x509Name)
    {
        return getRdn(x509Name, X509Name.CN);
    }

    /**
     * get organization unit (ou) of the given X.509 name
     * @param x509Name The X.509 name
     * @return organization unit (ou)
     */
    public static String[] getOu(X509Name x509Name)
    {
        return getRdn(x509Name, X509Name.OU);
    }

    /**
     * get organization (o) of the given X.509 name
     * @param x509Name The X.509 name
     * @return organization (o)
     */
    public static String[] getO(X509Name x509Name)
    {
        return getRdn(x509Name, X509Name.O);
    }

    public static String[] getRdn(X509Name x509Name, DERObjectIdentifier oid)
    {
        Vector vt = x509Name.getValues(oid);
        return (String[])(vt.toArray(new String[vt.size()]));
    }

    public static void main(String[] args) throws Exception {
        X509Name x509Name = X509NameUtil.toX509Name("CN=root, OU=lily");
        System.out.println(x509Name);
    }
}
