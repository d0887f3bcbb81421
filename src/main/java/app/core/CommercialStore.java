/*
 * Subclass of the shared service base that only sets its domain subdirectory to "commercial" and
 * inherits everything else.
 */
package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

final class CommercialStore extends GrsServiceBase {
    CommercialStore(@NonNull Context context, String serviceName, DomainsUrlListener callback) {
        super(context, serviceName, callback);
    }

    @Override
    final String getDomainSubdir() { return "commercial"; }
}
