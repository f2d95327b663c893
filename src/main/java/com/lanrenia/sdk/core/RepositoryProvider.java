/*
 * Builds the SDK's data repositories from a Context by pairing each remote Api singleton with its
 * matching local repository singleton and passing both to the repository's own getInstance. For
 * the cached repositories whose code is shown, getInstance keeps the first instance it builds, so
 * sources passed on later calls are ignored until that instance is cleared. resetAll calls the
 * clear or reset hook of each repository and of ApiService, so the next provide call builds new
 * ones. It does not reset the Api or Local singletons that are passed in.
 */
package com.lanrenia.sdk.core;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanrenia.sdk.api2.AlertApi;
import com.lanrenia.sdk.api2.GiftbagApi;
import com.lanrenia.sdk.api2.HelpApi;
import com.lanrenia.sdk.api2.MessageApi;
import com.lanrenia.sdk.api2.NavigationApi;
import com.lanrenia.sdk.api2.StatusApi;
import com.lanrenia.sdk.api2.SwitchApi;
import com.lanrenia.sdk.api2.UserApi;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.datasource.ApiService;
import com.lanrenia.sdk.datasource.CachedAdRepository;
import com.lanrenia.sdk.datasource.CachedGiftbagRepository;
import com.lanrenia.sdk.datasource.CachedHelpRepository;
import com.lanrenia.sdk.datasource.CachedMessageRepository;
import com.lanrenia.sdk.datasource.NavigationRepository;
import com.lanrenia.sdk.datasource.SmsCodeRepository;
import com.lanrenia.sdk.datasource.StatusRepository;
import com.lanrenia.sdk.datasource.SwitchRepository;
import com.lanrenia.sdk.datasource.UserRepository;

public class RepositoryProvider {

    /**
     * Unlike every other provider here, this one passes the context on without a Preconditions
     * check.
     */
    public static ApiService provideApiService(@NonNull Context context) {
        return ApiService.getInstance(context);
    }

    public static SwitchRepository provideSwitchRepository(@NonNull Context context) {

        // Checks the context before it reaches any getInstance call, so no singleton is built from
        // a null context.
        Preconditions.checkNotNull(context);

        return SwitchRepository.getInstance(SwitchApi.getInstance(context),
                com.lanrenia.sdk.local.LocalSwitchRepository.getInstance(context));
    }

    public static StatusRepository provideStatusRepository(@NonNull Context context) {

        Preconditions.checkNotNull(context);

        return StatusRepository.getInstance(StatusApi.getInstance(context),
                com.lanrenia.sdk.local.LocalStatusRepository.getInstance(context));
    }

    public static SmsCodeRepository provideSms(@NonNull Context context) {

        Preconditions.checkNotNull(context);

        // Only the context given on the first call is used, because the singleton reads the app id
        // and key from preferences in its constructor and later calls return that same instance.
        return SmsCodeRepository.getInstance(context);
    }

    public static UserRepository provideUserRepository(@NonNull Context context) {

        Preconditions.checkNotNull(context);

        return UserRepository.getInstance(UserApi.getInstance(context),
                com.lanrenia.sdk.local.LocalUserRepository.getInstance(context));
    }

    public static NavigationRepository provideNavigationRepository(@NonNull Context context) {

        Preconditions.checkNotNull(context);

        return NavigationRepository.getInstance(NavigationApi.getInstance(context),
                com.lanrenia.sdk.local.LocalNavigationRepository.getInstance(context));
    }


    public static CachedMessageRepository provideMessageRepository(@NonNull Context context) {

        Preconditions.checkNotNull(context);

        return CachedMessageRepository.getInstance(MessageApi.getInstance(context),
                com.lanrenia.sdk.local.LocalMessageRepository.getInstance(context));
    }

    public static CachedGiftbagRepository provideGiftbagRepository(@NonNull Context context) {

        Preconditions.checkNotNull(context);

        return CachedGiftbagRepository.getInstance(GiftbagApi.getInstance(context),
                com.lanrenia.sdk.local.LocalGiftbagRepository.getInstance(context));
    }

    public static CachedHelpRepository provideHelpRepository(@NonNull Context context) {

        Preconditions.checkNotNull(context);

        return CachedHelpRepository.getInstance(HelpApi.getInstance(context),
                com.lanrenia.sdk.local.LocalHelpRepository.getInstance(context));
    }

    public static CachedAdRepository provideAd(@NonNull Context context) {

        Preconditions.checkNotNull(context);

        return CachedAdRepository.getInstance(AlertApi.getInstance(context),
                com.lanrenia.sdk.local.LocalAdRepository.getInstance(context));
    }


    /**
     * Call this after stored settings that the repositories read at construction change, such as
     * the app id and key used by SmsCodeRepository. Otherwise the old singletons keep serving the
     * old values.
     */
    public static void resetAll() {
        CachedAdRepository.clearInstance();
        SmsCodeRepository.clearInstance();
        CachedGiftbagRepository.clearInstance();
        CachedHelpRepository.clearInstance();
        CachedMessageRepository.clearInstance();
        NavigationRepository.reset();
        SwitchRepository.reset();
        ApiService.reset();
        StatusRepository.reset();
        UserRepository.clearInstance();
    }

}
