/*
 * Stand-in for the store's billing service: it knows no purchase, so the user stays unpaid.
 */
package com.selrorex.model.billing;

import android.content.Context;
import android.support.annotation.NonNull;

public class BillingUseCase {

    public BillingUseCase(@NonNull Context context, @NonNull String deviceId) {
    }
}
