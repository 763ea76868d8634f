/*
 * Reads an installed package's signing certificates through the PackageManager of the wrapped
 * Context and returns them as one concatenated text.
 */
package com.gardanex.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class SignatureUtil {
    private Context context;

    public SignatureUtil(Context context) {
        this.context = context;
    }

    /** The package's signing certificates as hex text, joined; "" when they can't be read. */
    public String getSignature(String packageName) {
        StringBuilder result = new StringBuilder();
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                // Certificates are appended with no separator, so several certificates give one
                // long string whose boundaries are not marked.
                result.append(signature.toCharsString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
