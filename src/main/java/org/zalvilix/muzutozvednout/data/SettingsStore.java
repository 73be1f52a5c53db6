package org.zalvilix.muzutozvednout.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import org.json.JSONObject;
import org.zalvilix.muzutozvednout.receivers.OutgoingCallReceiver;
import org.zalvilix.muzutozvednout.receivers.PhoneStateReceiver;
import org.zalvilix.muzutozvednout.utils.support.Logger;

public class SettingsStore {

    private SharedPreferences mPrefs;

    public SettingsStore(Context ctx) {
        // All keys live in the app's default shared preferences file. Every setter uses apply(),
        // which writes asynchronously, but a read right after a set still sees the new value in
        // memory.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public boolean isDownloadReviewsAccepted() {
        return mPrefs.getBoolean("downloadreviewsaccepted", false);
    }

    public void setDownloadReviewsAccepted(boolean value) {
        mPrefs.edit().putBoolean("downloadreviewsaccepted", value).apply();
    }

    public boolean isShowUnaccessibleContactsNotification() {
        return mPrefs.getBoolean("showUnaccessibleContactsNotification", true);
    }

    public void setShowUnaccessibleContactsNotification(boolean value) {
        mPrefs.edit().putBoolean("showUnaccessibleContactsNotification", value).apply();
    }

    public boolean isShowUncheckedCallsNotification() {
        return mPrefs.getBoolean("showUncheckedCallsNotification", true);
    }

    public void setShowUncheckedCallsNotification(boolean value) {
        mPrefs.edit().putBoolean("showUncheckedCallsNotification", value).apply();
    }

    public boolean isShowShareNotification() {
        return mPrefs.getBoolean("showShareNotification", true);
    }

    public void setShowShareNotification(boolean value) {
        mPrefs.edit().putBoolean("showShareNotification", value).apply();
    }

    public boolean isReviewsAutoload() {
        // These boolean settings are stored as ints, 1 or 0, and any nonzero value reads as true.
        // Changing one to putBoolean would make the existing getInt calls fail on the stored type.
        return mPrefs.getInt("reviews_autoload", 0) != 0;
    }

    public void setReviewsAutoload(boolean value) {
        mPrefs.edit().putInt("reviews_autoload", value ? 1 : 0).apply();
    }

    public String getUniqueUserId() {
        return mPrefs.getString("uniqueUserId", "");
    }

    public void setUniqueUserId(String value) {
        mPrefs.edit().putString("uniqueUserId", value).apply();
    }

    public String getInstallDate() {
        return mPrefs.getString("installDate", "");
    }

    public void setInstallDate(String value) {
        mPrefs.edit().putString("installDate", value).apply();
    }

    public long getInstallTime() {
        return mPrefs.getLong("installTime", 0);
    }

    public void resetInstallTime() {
        // This stores the current time in epoch milliseconds. getInstallTime returns 0 until this
        // has been called once.
        mPrefs.edit().putLong("installTime", new Date().getTime()).apply();
    }

    public long getLastNotcheckedCallTime() {
        return mPrefs.getLong("lastNotcheckedCallTime", 0);
    }

    public void setLastNotcheckedCallTime(long value) {
        mPrefs.edit().putLong("lastNotcheckedCallTime", value).apply();
    }

    public String getUtmCampaign() {
        return mPrefs.getString("utm_campaign", "");
    }

    public void setUtmCampaign(String value) {
        mPrefs.edit().putString("utm_campaign", value).apply();
    }

    /**
     * The key stores the negation. A stored 1 means disabled, and any other value, including a
     * missing one (0), means enabled.
     */
    public boolean isPromoEnabled() {
        // Any stored number other than 1 reads as enabled.
        return mPrefs.getInt("disabled_promo", 0) != 1;
    }

    public void setPromoEnabled(boolean value) {
        mPrefs.edit().putInt("disabled_promo", value ? 0 : 1).apply();
    }

    public long getLastPromoTime() {
        return mPrefs.getLong("last_promo_time", 0);
    }

    public void setLastPromoTime(long value) {
        mPrefs.edit().putLong("last_promo_time", value).apply();
    }

    public int getStatsCheckedTotal() {
        return mPrefs.getInt("stats_checked_total", 0);
    }

    public void setStatsCheckedTotal(int value) {
        mPrefs.edit().putInt("stats_checked_total", value).apply();
    }

    public long getDatabaseCheck() {
        return mPrefs.getLong("database_check", 0);
    }

    public void setDatabaseCheck(long value) {
        mPrefs.edit().putLong("database_check", value).apply();
    }

    public long getDatabaseUpdated() {
        return mPrefs.getLong("database_updated", 0);
    }

    public void setDatabaseUpdated(long value) {
        mPrefs.edit().putLong("database_updated", value).apply();
    }

    public long getUploadCheck() {
        return mPrefs.getLong("upload_check", 0);
    }

    public void setUploadCheck(long value) {
        mPrefs.edit().putLong("upload_check", value).apply();
    }

    public long getUploadStatsOnly() {
        return mPrefs.getLong("upload_stats_only", 0);
    }

    public void setUploadStatsOnly(long value) {
        mPrefs.edit().putLong("upload_stats_only", value).apply();
    }

    public long getDatabaseSuccesscheck() {
        return mPrefs.getLong("database_successcheck", 0);
    }

    public void setDatabaseSuccesscheck(long value) {
        mPrefs.edit().putLong("database_successcheck", value).apply();
    }

    public int getStatsBlockedTodayDate() {
        return mPrefs.getInt("stats_blocked_today_date", 0);
    }

    public void setStatsBlockedTodayDate(int value) {
        mPrefs.edit().putInt("stats_blocked_today_date", value).apply();
    }

    public int getStatsCheckedTodayDate() {
        return mPrefs.getInt("stats_checked_today_date", 0);
    }

    public void setStatsCheckedTodayDate(int value) {
        mPrefs.edit().putInt("stats_checked_today_date", value).apply();
    }

    public int getStatsBlockedTotal() {
        return mPrefs.getInt("stats_blocked_total", 0);
    }

    public void setStatsBlockedTotal(int value) {
        mPrefs.edit().putInt("stats_blocked_total", value).apply();
    }

    public int getStatsBlockedToday() {
        return mPrefs.getInt("stats_blocked_today", 0);
    }

    public void setStatsBlockedToday(int value) {
        mPrefs.edit().putInt("stats_blocked_today", value).apply();
    }

    public int getStatsCheckedToday() {
        return mPrefs.getInt("stats_checked_today", 0);
    }

    public void setStatsCheckedToday(int value) {
        mPrefs.edit().putInt("stats_checked_today", value).apply();
    }

    public boolean isSendicStats() {
        return mPrefs.getInt("sendicstats", 0) != 0;
    }

    public void setSendicStats(boolean value) {
        mPrefs.edit().putInt("sendicstats", value ? 1 : 0).apply();
    }

    public boolean isSendicStatsAccepted() {
        return mPrefs.getBoolean("sendicstatsaccepted", false);
    }

    public void setSendicStatsAccepted(boolean value) {
        mPrefs.edit().putBoolean("sendicstatsaccepted", value).apply();
    }

    public String getSmsStats() {
        return mPrefs.getString("smsstats", "");
    }

    /**
     * The setter is private, so the stored string changes only through clear and append.
     */
    private void setSmsStats(String value) {
        mPrefs.edit().putString("smsstats", value).apply();
    }

    public void clearSmsStats() {
        setSmsStats("");
    }

    /**
     * The entries accumulate as "number,country," triples with a trailing comma. Commas in the
     * number become "@" so that each entry stays two fields, but the country is not escaped.
     * If either part is empty, nothing is added. Each call reads and rewrites the whole string.
     */
    public void appendSmsStat(String number, String country) {
        if (!number.isEmpty() && !country.isEmpty()) {
            String value = getSmsStats();
            value += number.replace(",", "@") + "," + country + ",";
            setSmsStats(value);
        }
    }

    public String getCallStats() {
        return mPrefs.getString("callstats", "");
    }

    private void setCallStats(String value) {
        mPrefs.edit().putString("callstats", value).apply();
    }

    public void clearCallStats() {
        setCallStats("");
    }

    /**
     * This uses the same format as appendSmsStat: "number,country,", with commas in the
     * number replaced by "@". An empty part adds nothing.
     */
    public void appendCallStat(String number, String country) {
        if (!number.isEmpty() && !country.isEmpty()) {
            String value = mPrefs.getString("callstats", "");
            value += number.replace(",", "@") + "," + country + ",";
            setCallStats(value);
        }
    }

    public String getBlockStats() {
        return mPrefs.getString("blockstats", "");
    }

    private void setBlockStats(String value) {
        mPrefs.edit().putString("blockstats", value).apply();
    }

    public void clearBlockStats() {
        setBlockStats("");
    }

    /**
     * This uses the same format as appendSmsStat: "number,country,", with commas in the
     * number replaced by "@". An empty part adds nothing.
     */
    public void appendBlockStat(String number, String country) {
        if (!number.isEmpty() && !country.isEmpty()) {
            String value = mPrefs.getString("blockstats", "");
            value += number.replace(",", "@") + "," + country + ",";
            setBlockStats(value);
        }
    }

    public boolean isCheckBlockNotify() {
        // This defaults to on (1) when nothing is stored, unlike most of the block options, which
        // default to off.
        return mPrefs.getInt("check_block_notify", 1) != 0;
    }

    public void setCheckBlockNotify(boolean value) {
        mPrefs.edit().putInt("check_block_notify", value ? 1 : 0).apply();
    }

    public int getAlertTopY() {
        return mPrefs.getInt("alertTopY", 0);
    }

    public void setAlertTopY(int value) {
        mPrefs.edit().putInt("alertTopY", value).apply();
    }

    public boolean isCheckBlockHidden() {
        return mPrefs.getInt("check_block_hidden", 0) != 0;
    }

    public void setCheckBlockHidden(boolean value) {
        mPrefs.edit().putInt("check_block_hidden", value ? 1 : 0).apply();
    }

    public boolean isCheckBlockUnknown() {
        return mPrefs.getInt("check_block_unknown", 0) != 0;
    }

    public void setCheckBlockUnknown(boolean value) {
        mPrefs.edit().putInt("check_block_unknown", value ? 1 : 0).apply();
    }

    public boolean isCheckBlockOutUnknown() {
        return mPrefs.getInt("check_block_out_unknown", 0) != 0;
    }

    public void setCheckBlockOutUnknown(boolean value) {
        mPrefs.edit().putInt("check_block_out_unknown", value ? 1 : 0).apply();
    }


    /**
     * This has no setter here. It is read only as the default for the incoming local and community
     * variants.
     */
    public boolean isCheckBlockNeg() {
        return mPrefs.getInt("check_block_neg", 0) != 0;
    }


    public boolean isCheckBlockNegLocal() {
        // With no stored "check_block_neg_local" value, the result falls back to the
        // "check_block_neg" setting. Once a value is written through the setter, the fallback no
        // longer applies.
        return mPrefs.getInt("check_block_neg_local", isCheckBlockNeg() ? 1 : 0) != 0;
    }

    public void setCheckBlockNegLocal(boolean value) {
        mPrefs.edit().putInt("check_block_neg_local", value ? 1 : 0).apply();
    }

    public boolean isCheckBlockNegCommunity() {
        // With no stored community value, the result falls back to the "check_block_neg" setting,
        // the same as the local variant, so both start from one shared choice.
        return mPrefs.getInt("check_block_neg_community", isCheckBlockNeg() ? 1 : 0) != 0;
    }

    public void setCheckBlockNegCommunity(boolean value) {
        mPrefs.edit().putInt("check_block_neg_community", value ? 1 : 0).apply();
    }

    public boolean isCheckBlockInForeign() {
        return mPrefs.getInt("check_block_in_foreign", 0) != 0;
    }

    public void setCheckBlockInForeign(boolean value) {
        mPrefs.edit().putInt("check_block_in_foreign", value ? 1 : 0).apply();
    }

    /**
     * This has no setter here. It is read only as the default for the outgoing local and community
     * variants.
     */
    public boolean isCheckBlockOutNeg() {
        return mPrefs.getInt("check_block_out_neg", 0) != 0;
    }

    public boolean isCheckBlockOutNegLocal() {
        // With no stored value, this falls back to "check_block_out_neg", mirroring the incoming
        // local/community pair.
        return mPrefs.getInt("check_block_out_neg_local", isCheckBlockOutNeg() ? 1 : 0) != 0;
    }

    public void setCheckBlockOutNegLocal(boolean value) {
        mPrefs.edit().putInt("check_block_out_neg_local", value ? 1 : 0).apply();
    }

    public boolean isCheckBlockOutNegCommunity() {
        // With no stored value, this falls back to "check_block_out_neg", matching the outgoing
        // local variant.
        return mPrefs.getInt("check_block_out_neg_community", isCheckBlockOutNeg() ? 1 : 0) != 0;
    }

    public void setCheckBlockOutNegCommunity(boolean value) {
        mPrefs.edit().putInt("check_block_out_neg_community", value ? 1 : 0).apply();
    }

    public boolean isCheckBlockOutForeign() {
        return mPrefs.getInt("check_block_out_foreign", 0) != 0;
    }

    public void setCheckBlockOutForeign(boolean value) {
        mPrefs.edit().putInt("check_block_out_foreign", value ? 1 : 0).apply();
    }

    public boolean isCheckBlockOutPremium() {
        return mPrefs.getInt("check_block_out_premium", 0) != 0;
    }

    public void setCheckBlockOutPremium(boolean value) {
        mPrefs.edit().putInt("check_block_out_premium", value ? 1 : 0).apply();
    }

    /**
     * The key stores the negation ("dontshow"). Only a stored 1 hides the screen, so the default
     * is to show it.
     */
    public boolean isShowAfterCall() {
        return mPrefs.getInt("check_dontshowaftercall", 0) != 1;
    }

    public void setShowAfterCall(boolean value) {
        mPrefs.edit().putInt("check_dontshowaftercall", value ? 0 : 1).apply();
    }

    public boolean isBannerHidden() {
        return mPrefs.getInt("banner_hidded", 0) != 0;
    }

    public void setBannerHidden(boolean value) {
        mPrefs.edit().putInt("banner_hidded", value ? 1 : 0).apply();
    }

    public String getReviewUsername() {
        return mPrefs.getString("review_username", "");
    }

    public void setReviewUsername(String value) {
        mPrefs.edit().putString("review_username", value).apply();
    }

    public int getWelcomeDisplayed() {
        return mPrefs.getInt("welcome_displayed", 0);
    }

    public void setWelcomeDisplayed(int value) {
        mPrefs.edit().putInt("welcome_displayed", value).apply();
    }

    public int getUpdate11Displayed() {
        return mPrefs.getInt("update11_displayed", 0);
    }

    public void setUpdate11Displayed(int value) {
        mPrefs.edit().putInt("update11_displayed", value).apply();
    }

    public int getLatestAppVersion() {
        return mPrefs.getInt("latestAppVersion", 0);
    }

    public void setLatestAppVersion(int value) {
        mPrefs.edit().putInt("latestAppVersion", value).apply();
    }

    public int getProtocolsFilterId() {
        return mPrefs.getInt("protocolsFilterId", 0);
    }

    public void setProtocolsFilterId(int value) {
        mPrefs.edit().putInt("protocolsFilterId", value).apply();
    }

    public boolean isShowStatusBarIcon() {
        return mPrefs.getInt("ShowStatusBarIcon", 0) != 0;
    }

    public void setShowStatusBarIcon(boolean value) {
        mPrefs.edit().putInt("ShowStatusBarIcon", value ? 1 : 0).apply();
    }

    public boolean isShowForegroundServiceIcon() {
        // This defaults to on when nothing is stored.
        return mPrefs.getInt("ShowForegroundServiceIcon", 1) != 0;
    }

    public void setShowForegroundServiceIcon(boolean value) {
        mPrefs.edit().putInt("ShowForegroundServiceIcon", value ? 1 : 0).apply();
    }

    public boolean isUseOutgoingReceiver() {
        return mPrefs.getInt("useOutgoingReceiver", 1) != 0;
    }

    public void setUseOutgoingReceiver(boolean value) {
        mPrefs.edit().putInt("useOutgoingReceiver", value ? 1 : 0).apply();
    }

    /**
     * Any state other than explicitly disabled counts as enabled, including the manifest default
     * state.
     */
    public boolean isOutgoingReceiverEnabled(Context ctx) {
        ComponentName cName = new ComponentName(ctx, OutgoingCallReceiver.class);
        return ctx.getPackageManager().getComponentEnabledSetting(cName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }


    public boolean isUsePhoneStateReceiver() {
        return mPrefs.getInt("usePhoneStateReceiver", 1) != 0;
    }

    public void setUsePhoneStateReceiver(boolean value) {
        mPrefs.edit().putInt("usePhoneStateReceiver", value ? 1 : 0).apply();
    }

    /**
     * Any state other than explicitly disabled counts as enabled, including the manifest default
     * state.
     */
    public boolean isPhoneStateReceiverEnabled(Context ctx) {
        ComponentName cName = new ComponentName(ctx, PhoneStateReceiver.class);
        return ctx.getPackageManager().getComponentEnabledSetting(cName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }
    public boolean isUsePhoneStateRuntimeReceiver() {
        return mPrefs.getInt("usePhoneStateRuntimeReceiver", 1) != 0;
    }

    public void setUsePhoneStateRuntimeReceiver(boolean value) {
        mPrefs.edit().putInt("usePhoneStateRuntimeReceiver", value ? 1 : 0).apply();
    }


    public boolean isUsePhoneStateListener() {
        return mPrefs.getInt("usePhoneStateListener", 1) != 0;
    }

    public void setUsePhoneStateListener(boolean value) {
        mPrefs.edit().putInt("usePhoneStateListener", value ? 1 : 0).apply();
    }

    public boolean isPickAndHang() {
        return mPrefs.getInt("pickAndHang", 0) != 0;
    }

    public void setPickAndHang(boolean value) {
        mPrefs.edit().putInt("pickAndHang", value ? 1 : 0).apply();
    }

    public long getLastUpdateDbTime() {
        return mPrefs.getLong("last_updatedb_time", 0);
    }

    public void setLastUpdateDbTime(long value) {
        mPrefs.edit().putLong("last_updatedb_time", value).apply();
    }

    public long getLastUpdateAppTime() {
        return mPrefs.getLong("last_updateapp_time", 0);
    }

    public void setLastUpdateAppTime(long value) {
        mPrefs.edit().putLong("last_updateapp_time", value).apply();
    }

    public long getClearPhonelogTime() {
        return mPrefs.getLong("clear_phonelog_time", 0);
    }

    public void setClearPhonelogTime(long value) {
        mPrefs.edit().putLong("clear_phonelog_time", value).apply();
        observable.notifyObservers();
    }

    public boolean isSmsFilterEnabledCache() {
        return mPrefs.getBoolean("smsFilterEnabledCache", false);
    }

    public void setSmsFilterEnabledCache(boolean value) {
        mPrefs.edit().putBoolean("smsFilterEnabledCache", value).apply();
    }

    public boolean isCheckBlockSmsUnknown() {
        return mPrefs.getInt("check_block_sms_unknown", 0) != 0;
    }

    public void setCheckBlockSmsUnknown(boolean value) {
        mPrefs.edit().putInt("check_block_sms_unknown", value ? 1 : 0).apply();
    }

    public boolean isCheckIncomingSmsNegativeLocal() {
        return mPrefs.getInt("check_incoming_sms_negative_local", 0) != 0;
    }

    public void setCheckIncomingSmsNegativeLocal(boolean value) {
        mPrefs.edit().putInt("check_incoming_sms_negative_local", value ? 1 : 0).apply();
    }

    public boolean isCheckIncomingSmsNegativeCommunity() {
        return mPrefs.getInt("check_incoming_sms_negative_community", 0) != 0;
    }

    public void setCheckIncomingSmsNegativeCommunity(boolean value) {
        mPrefs.edit().putInt("check_incoming_sms_negative_community", value ? 1 : 0).apply();
    }

    public String getCountryOperatorCache() {
        return mPrefs.getString("countryOperatorCache", "");
    }

    public void setCountryOperatorCache(String value) {
        mPrefs.edit().putString("countryOperatorCache", value).apply();
    }

    public boolean isHideRatingNotification() {
        return mPrefs.getInt("hide_rating_notifiaction", 0) != 0;
    }

    public void setHideRatingNotification(boolean value) {
        mPrefs.edit().putInt("hide_rating_notifiaction", value ? 1 : 0).apply();
    }

    public int getBaseDatabaseVersion() {
        return mPrefs.getInt("base_database_version", 0);
    }

    public void setBaseDatabaseVersion(int value) {
        mPrefs.edit().putInt("base_database_version", value).apply();
    }

    /**
     * This is public and created once per instance, so observers registered here see only this
     * store's notifications.
     */
    public Observable observable = new Observable() {
        @Override
        public void notifyObservers() {
            setChanged();
            super.notifyObservers();
        }
    };

    /**
     * Only true flags are written, as "name|". A false value leaves the buffer unchanged.
     */
    public void appendFlag(String flag, boolean value, StringBuilder buffer) {
        if (!value)
            return;
        buffer.append(flag + "|");
    }

    // Only the name is written; the value itself is not included.
    public void appendValue(String flag, int value, StringBuilder buffer) {
        buffer.append(flag + "|");
    }

    /**
     * This writes all stored preferences, whatever their type, in the map's own order. With
     * nothing stored, the result is "{}".
     */
    public String getSettingsAsJson() {
        Map<String, ?> keys = mPrefs.getAll();
        JSONObject jobj = new JSONObject(keys);
        return jobj.toString();
    }

    /**
     * Each call counts one check. The "today" counter restarts at 1 when the stored day differs
     * from the current day, kept as year * 1000 + day of the year. For example, stored day
     * 2026004, today 2026005, and a count of 9 becomes a count of 1 with day 2026005. The total
     * always grows by one.
     */
    public void updateDailyStats() {
        Calendar calendar = Calendar.getInstance();
        int dayNumber = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        int checkedDay = getStatsCheckedTodayDate();
        int checkedTotal = getStatsCheckedTotal();
        checkedTotal++;

        if (checkedDay == dayNumber) {
            int checkedToday = getStatsCheckedToday();
            checkedToday++;
            setStatsCheckedToday(checkedToday);
        }
        else {
            setStatsCheckedTodayDate(dayNumber);
            setStatsCheckedToday(1);
        }

        // The total is written last, after the daily pair has been updated.
        setStatsCheckedTotal(checkedTotal);
    }

    public String getReportIssueNick() {
        return mPrefs.getString("reportIssueNick", "");
    }
    public void setReportIssueNick(String value) {
        mPrefs.edit().putString("reportIssueNick", value).apply();
    }

    public String getReportIssueEmail() {
        return mPrefs.getString("reportIssueEmail", "");
    }
    public void setReportIssueEmail(String value) {
        mPrefs.edit().putString("reportIssueEmail", value).apply();
    }



    public int getDatabaseSensitivity() {
        // When nothing is stored, the sensitivity is 3.
        return mPrefs.getInt("database_sensitivity", 3);
    }
    public void setDatabaseSensitivity(int value) {
        mPrefs.edit().putInt("database_sensitivity", value).apply();
    }


    public boolean isAlertAsNotification() {
        return mPrefs.getInt("alert_as_notification", 1) != 0;
    }
    public void setAlertAsNotification(boolean value) {
        mPrefs.edit().putInt("alert_as_notification", value ? 1 : 0).apply();
    }


    public boolean isShowAlerts() {
        return mPrefs.getInt("show_alerts", 1) != 0;
    }
    public void setShowAlerts(boolean value) {
        mPrefs.edit().putInt("show_alerts", value ? 1 : 0).apply();
    }


    public boolean isWasPermissionsDialogDisplayed() { return mPrefs.getInt("was_permissions_dialog_displayed", 0) != 0; }
    public void setWasPermissionsDialogDisplayed(boolean value) { mPrefs.edit().putInt("was_permissions_dialog_displayed", value ? 1 : 0).apply();}


    public boolean isShowSystemPermissionIssueNotification() { return mPrefs.getInt("show_system_permission_issue_notification", 1) != 0; }
    public void setShowSystemPermissionIssueNotification(boolean value) { mPrefs.edit().putInt("show_system_permission_issue_notification", value ? 1 : 0).apply();}



    public boolean isMonitorCalls() { return mPrefs.getInt("monitor_calls", 1) != 0; }
    public void setMonitorCalls(boolean value) { mPrefs.edit().putInt("monitor_calls", value ? 1 : 0).apply();}

    public boolean isDontShowDefaultPhoneApp() {
        return mPrefs.getInt("DontShowDefaultPhoneApp", 0) != 0;
    }
    public void setDontShowDefaultPhoneApp(boolean value) {
        mPrefs.edit().putInt("DontShowDefaultPhoneApp", value ? 1 : 0).apply();
    }
    public int getCantDisplayAlertDueDisabledOverlay() {
        return mPrefs.getInt("CantDisplayAlertDueDisabledOverlay", 0);
    }

    /**
     * This reads and then writes the count with no locking, so two concurrent calls can record a
     * single increment.
     */
    public void incrementCantDisplayAlertDueDisabledOverlay() {
        mPrefs.edit().putInt("CantDisplayAlertDueDisabledOverlay", getCantDisplayAlertDueDisabledOverlay() + 1).apply();
    }


    public boolean isRequestAppUpdate() {
        return mPrefs.getInt("RequestAppUpdate", 0) != 0;
    }

    public void setRequestAppUpdate(boolean value) {
        mPrefs.edit().putInt("RequestAppUpdate", value ? 1 : 0).apply();
    }

    /**
     * This defaults to true when nothing is stored.
     */
    public boolean isUpgradedLocalReviews() { return mPrefs.getInt("UpgradedLocalReviews", 1) != 0;}

    public void setUpgradedLocalReviews(boolean value) {mPrefs.edit().putInt("UpgradedLocalReviews", value ? 1 : 0).apply();}


    /**
     * This builds a pipe-separated list of names. For example,
     * "checked|blockNotify|showAfterCall|" means those flags are true. A false flag adds nothing,
     * and every entry, including the last, ends with "|". When no flag is set, the list still
     * holds the two value names. The totalsOnly argument does not change the output.
     */
    public String buildReport(Context ctx, boolean totalsOnly) {
        StringBuilder buffer = new StringBuilder();

        // Only the name "checked" is written here. The count itself does not appear in the report.
        appendValue("checked", getStatsCheckedTotal(), buffer);

        appendFlag("blockNotify", isCheckBlockNotify(), buffer);

        appendFlag("blockHidden", isCheckBlockHidden(), buffer);
        appendFlag("blockInNotInContacts", isCheckBlockUnknown(), buffer);
        appendFlag("blockOutNotInContacts", isCheckBlockOutUnknown(), buffer);
        appendFlag("blockInNegativeLocal", isCheckBlockNegLocal(), buffer);
        appendFlag("blockInNegativeCommunity", isCheckBlockNegCommunity(), buffer);
        appendFlag("blockInForeign", isCheckBlockInForeign(), buffer);
        appendFlag("blockOutNegativeLocal", isCheckBlockOutNegLocal(), buffer);
        appendFlag("blockOutNegativeCommunity", isCheckBlockOutNegCommunity(), buffer);
        appendFlag("blockOutForeign", isCheckBlockOutForeign(), buffer);
        appendFlag("blockOutPremium", isCheckBlockOutPremium(), buffer);
        appendFlag("showAfterCall", isShowAfterCall(), buffer);
        // The report name here differs from the setting it reads: it reports the status bar icon
        // setting.
        appendFlag("isForegroundService", isShowStatusBarIcon(), buffer);
        appendFlag("monitorCalls", isMonitorCalls(), buffer);
        appendFlag("pickAndHang", isPickAndHang(), buffer);

        appendFlag("usePhoneStateListener", isUsePhoneStateListener(), buffer);
        appendFlag("usePhoneStateRuntimeReceiver", isUsePhoneStateRuntimeReceiver(), buffer);
        appendFlag("displayAlertsAsPopup", isShowAlerts(), buffer);
        appendFlag("alertAsSystemNotification", isAlertAsNotification(), buffer);

        appendFlag("usePhoneStateReceiver", isUsePhoneStateReceiver(), buffer);
        // The "RealState" entries ask the package manager whether the component is currently
        // disabled. This can differ from the stored preference, so both appear side by side.
        appendFlag("usePhoneStateReceiverRealState", isPhoneStateReceiverEnabled(ctx), buffer);
        appendFlag("useOutgoingReceiver", isUseOutgoingReceiver(), buffer);
        appendFlag("useOutgoingReceiverRealState", isOutgoingReceiverEnabled(ctx), buffer);

        appendValue("cantDisplayAlertDueDisabledOverlay", getCantDisplayAlertDueDisabledOverlay(), buffer);


        return buffer.toString();
    }

    /**
     * This copies every stored preference into a JSON object in ascending key order by
     * String.compareTo, so uppercase keys come before lowercase ones. A value that JSONObject.put
     * rejects is logged and left out, and the remaining keys are still copied.
     */
    public JSONObject getSortedSettingsJson() {
        JSONObject sortedJSON = new JSONObject();

        Map<String, ?> prefsMap = mPrefs.getAll();
        Set<String> keys = prefsMap.keySet();
        List<String> sortedKeys = new ArrayList<String>(keys);

        Collections.sort(sortedKeys, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return compareKeys(s1, s2);
            }

            public int compareKeys(String key1, String key2) {
                return key1.compareTo(key2);
            }
        });

        for (String k : sortedKeys) {
            try {
                sortedJSON.put(k, prefsMap.get(k));
            }
            catch (Exception e) {
                Logger.logException(e);
            }
        }

        return sortedJSON;
    }

    /**
     * The app's servers are reached at this address, such as "http://localhost:8080", in place of
     * the scheme and host in the code; unset, the code's own addresses stand.
     */
    public String getServerAddress() { return mPrefs.getString("server_address", ""); }

    public String serverUrl(String url) {
        String address = getServerAddress();
        return address.isEmpty() ? url : address + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    public boolean isNumberNormMigrated() { return mPrefs.getInt("numberNormMigrated", 0) != 0; }
    public void setNumberNormMigrated(boolean value) { mPrefs.edit().putInt("numberNormMigrated", value ? 1 : 0).apply(); }

    public void setInstalledFromQksms(boolean value) { mPrefs.edit().putInt("installedFromQksms", value ? 1 : 0).apply(); }

    public boolean isGroupRingingNotifications() { return mPrefs.getInt("groupRingingNotifications", 0) != 0; }

    /**
     * Which ratings alert while a call rings: 0 unknown, 1 positive, 2 negative, 3 neutral. All
     * alert by default except unknown numbers called by the user.
     */
    public boolean alertIncomingRating0() { return mPrefs.getInt("alert_incoming_rating0", 1) != 0; }
    public void setAlertIncomingRating0(boolean value) { mPrefs.edit().putInt("alert_incoming_rating0", value ? 1 : 0).apply(); }
    public boolean alertIncomingRating1() { return mPrefs.getInt("alert_incoming_rating1", 1) != 0; }
    public void setAlertIncomingRating1(boolean value) { mPrefs.edit().putInt("alert_incoming_rating1", value ? 1 : 0).apply(); }
    public boolean alertIncomingRating2() { return mPrefs.getInt("alert_incoming_rating2", 1) != 0; }
    public void setAlertIncomingRating2(boolean value) { mPrefs.edit().putInt("alert_incoming_rating2", value ? 1 : 0).apply(); }
    public boolean alertIncomingRating3() { return mPrefs.getInt("alert_incoming_rating3", 1) != 0; }
    public void setAlertIncomingRating3(boolean value) { mPrefs.edit().putInt("alert_incoming_rating3", value ? 1 : 0).apply(); }
    public boolean alertOutgoingRating0() { return mPrefs.getInt("alert_outgoing_rating0", 0) != 0; }
    public void setAlertOutgoingRating0(boolean value) { mPrefs.edit().putInt("alert_outgoing_rating0", value ? 1 : 0).apply(); }
    public boolean alertOutgoingRating1() { return mPrefs.getInt("alert_outgoing_rating1", 1) != 0; }
    public void setAlertOutgoingRating1(boolean value) { mPrefs.edit().putInt("alert_outgoing_rating1", value ? 1 : 0).apply(); }
    public boolean alertOutgoingRating2() { return mPrefs.getInt("alert_outgoing_rating2", 1) != 0; }
    public void setAlertOutgoingRating2(boolean value) { mPrefs.edit().putInt("alert_outgoing_rating2", value ? 1 : 0).apply(); }
    public boolean alertOutgoingRating3() { return mPrefs.getInt("alert_outgoing_rating3", 1) != 0; }
    public void setAlertOutgoingRating3(boolean value) { mPrefs.edit().putInt("alert_outgoing_rating3", value ? 1 : 0).apply(); }

    // Retired options; they only return fixed values.
    @Deprecated
    public boolean isRetiredBlockOptionOn() {
        return true;
    }

    @Deprecated
    public boolean isRetiredBlockOptionOff() {
        return false;
    }

    @Deprecated
    public boolean isRetiredIncomingOptionOn() {
        return true;
    }

    @Deprecated
    public boolean isRetiredOutgoingOptionOn() {
        return true;
    }

    @Deprecated
    public boolean isRetiredNotifyOptionOn() {
        return true;
    }

    @Deprecated
    public boolean isRetiredNotifyOptionOff() {
        return false;
    }

    @Deprecated
    public boolean isRetiredReportOptionOn() {
        return true;
    }

    @Deprecated
    public boolean isRetiredAlertOptionOff() {
        return false;
    }

    @Deprecated
    public boolean isRetiredDisplayOptionOn() {
        return true;
    }

    @Deprecated
    public boolean isRetiredDisplayOptionOff() {
        return false;
    }
}
