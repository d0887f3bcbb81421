package app.core;

import android.view.View;

/**
 * The certificate tip of the portal page's certificate error shows or hides the certificate text.
 */
public final class CertificateTipClickListener implements View.OnClickListener {
    private final View certificateContent;

    public CertificateTipClickListener(View certificateContent) {
        this.certificateContent = certificateContent;
    }

    @Override
    public void onClick(View view) {
        certificateContent.setVisibility(
            certificateContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
