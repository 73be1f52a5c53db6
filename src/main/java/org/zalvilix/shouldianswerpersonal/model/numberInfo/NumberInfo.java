package org.zalvilix.shouldianswerpersonal.model.numberInfo;

import android.os.Parcel;
import android.os.Parcelable;

import bolts.g;

import java.util.Date;

import org.zalvilix.shouldianswerpersonal.logging.AppLog;
import org.zalvilix.shouldianswerpersonal.model.AppSettings;
import org.zalvilix.shouldianswerpersonal.model.blockReason.BlockReason;
import org.zalvilix.shouldianswerpersonal.model.blocking.BlockingRules;
import org.zalvilix.shouldianswerpersonal.model.checkedCalls.CheckedCalls;
import org.zalvilix.shouldianswerpersonal.model.communityDatabase.CommunityDatabase;
import org.zalvilix.shouldianswerpersonal.model.contacts.BlockedContact;
import org.zalvilix.shouldianswerpersonal.model.contacts.ContactLookup;
import org.zalvilix.shouldianswerpersonal.model.labels.ReviewLabels;
import org.zalvilix.shouldianswerpersonal.model.localReviews.LocalReview;
import org.zalvilix.shouldianswerpersonal.model.localReviews.LocalReviewRepository;
import org.zalvilix.shouldianswerpersonal.model.numberCaptions.NumberCaption;
import org.zalvilix.shouldianswerpersonal.model.numberCaptions.NumberCaptionRepository;
import org.zalvilix.shouldianswerpersonal.model.rating.RatingLabels;
import org.zalvilix.shouldianswerpersonal.utils.CallStateMonitor;
import org.zalvilix.shouldianswerpersonal.utils.NumberUtils;
import org.zalvilix.shouldianswerpersonal.utils.PermissionUtils;
import org.zalvilix.shouldianswerpersonal.utils.StringUtils;
import org.zalvilix.shouldianswerpersonal.utils.ThreadUtils;

/**
 * Holds one number's classification. The rating, alert and block fields are filled lazily by
 * collectData() and can travel between components through a Parcel.
 */
public class NumberInfo implements Parcelable {

    private String number;
    private String formattedNumber;
    private String normalizedNumber;
    private String cleanNumber;
    private String country;
    private boolean wantAlertIn = false;
    private boolean wantAlertOut = false;
    private boolean wantBlockIn = false;
    private boolean wantBlockOut = false;
    private boolean sensitivityHigherIn = false;
    private boolean sensitivityHigherOut = false;
    private boolean isContact = false;
    private boolean contactChecked = false;
    private boolean dataCollected = false;
    private int rating = 0;
    private int localRating = 0;
    private int communityRating = 0;
    private int blockReasonInCode = 0;
    private int blockReasonOutCode = 0;
    private int callType = 0;
    private int reportCount = 0;
    private int communityVotes;
	private boolean flagged;
    private int communityPositiveVotes;
    private int communityNeutralVotes;
    private int communityNegativeVotes;
    private String callerName;
    private Boolean userDecision;
    private Date checkedDate;
    private LocalReview localReview;
    private NumberCaption captionData;
    private boolean debug = false;
    private BlockedContact contact = null;

    public NumberInfo() {}

    public NumberInfo(String number, String country, int callType, Date checkedDate, boolean debug) {
        this.debug = debug;
        setNumberWithCountry(number, country, callType);
        setCheckedDate(checkedDate);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Any field added, removed or
     * reordered must change both methods together. formattedNumber is not carried, so it is
     * recomputed lazily.
     */
    NumberInfo(Parcel in) {
        number = in.readString();
        normalizedNumber = in.readString();
        cleanNumber = in.readString();
        country = in.readString();
        wantAlertIn = in.readByte() != 0;
        wantAlertOut = in.readByte() != 0;
        wantBlockIn = in.readByte() != 0;
        wantBlockOut = in.readByte() != 0;
        sensitivityHigherIn = in.readByte() != 0;
        sensitivityHigherOut = in.readByte() != 0;
        isContact = in.readByte() != 0;
        contactChecked = in.readByte() != 0;
        dataCollected = in.readByte() != 0;
        rating = in.readInt();
        localRating = in.readInt();
        communityRating = in.readInt();
        blockReasonInCode = in.readInt();
        blockReasonOutCode = in.readInt();
        callType = in.readInt();
        reportCount = in.readInt();
        communityVotes = in.readInt();
        flagged = in.readByte() != 0;
        debug = in.readByte() != 0;
        communityPositiveVotes = in.readInt();
        communityNeutralVotes = in.readInt();
        communityNegativeVotes = in.readInt();
        callerName = in.readString();
        // The nullable Boolean uses a presence byte followed by a value byte only when present.
        // This must stay in step with writeToParcel.
        userDecision = (in.readByte() != 0) ? (in.readByte() != 0) : null;
        long checkedDateMillis = in.readLong();
        // A stored 0 means null, so a date at the epoch itself comes back as null.
        if (checkedDateMillis > 0) {
            checkedDate = new Date(checkedDateMillis);
        }
        localReview = in.readParcelable(LocalReview.class.getClassLoader());
        captionData = in.readParcelable(NumberCaption.class.getClassLoader());
    }

    public static final Creator<NumberInfo> CREATOR = new Creator<NumberInfo>() {
        @Override
        public NumberInfo createFromParcel(Parcel in) {
            return new NumberInfo(in);
        }

        @Override
        public NumberInfo[] newArray(int size) {
            return new NumberInfo[size];
        }
    };

    public String getNumber()
    {
        return number;
    }

    public String getFormattedNumber() {
        if (formattedNumber == null) {
            formattedNumber = NumberUtils.formatNumber(number, country);
        }
        return formattedNumber;
    }

    private void setNumber(String number) {
        // Hidden numbers are stored as a single marker value, so every later isHidden check and
        // lookup sees the same form.
        if (NumberUtils.isHidden(number)) {
            AppLog.debug("NumberInfo.setNumber number is hidden convert to -1");
            number = CallStateMonitor.HIDDEN_NUMBER;
        }
        this.number = number;
    }

    public void setNumberDetails(String number, String cleanNumber, String normalizedNumber, String country, int callType)
    {
        setNumber(number);
        this.country = country;
        this.cleanNumber = cleanNumber;
        this.normalizedNumber = normalizedNumber;
        this.callType = callType;
    }

    private void setNumberWithCountry(String number, String country, int callType)
    {
        setNumber(number);
        this.country = country;
        this.callType = callType;
    }

    public String getNormalizedNumber() {
        // If normalization yields null, the raw number is used and cached instead.
        if (normalizedNumber == null) {
            normalizedNumber = NumberUtils.normalizeNumber(number, country);
            if (normalizedNumber == null) {
                normalizedNumber = number;
            }
        }
        return normalizedNumber;
    }

    public String getCleanNumber() {
        if (cleanNumber == null) {
            cleanNumber = NumberUtils.formatNumber(number, country);
        }
        return cleanNumber;
    }

    public boolean wantAlert()
    {
        if (CallTypes.isIncoming(callType)) {
            return isAlertIn();
        } else {
            return isAlertOut();
        }
    }

    public boolean isAlertIn()
    {
        // Getters of computed values collect lazily on first use. After that they return the
        // cached results until refreshData() runs.
        if (!dataCollected) {
            collectData();
        }
        // A block decision suppresses the alert for the same direction.
        return (!wantBlockIn && wantAlertIn);
    }

    public boolean isAlertOut()
    {
        if (!dataCollected) {
            collectData();
        }
        return (!wantBlockOut && wantAlertOut);
    }

    public boolean wantBlock()
    {
        if (CallTypes.isIncoming(callType)) {
            return isBlockIn();
        } else {
            return isBlockOut();
        }
    }

    public boolean isBlockIn()
    {
        if (!dataCollected) {
            collectData();
        }
        return wantBlockIn;
    }

    public boolean isBlockOut()
    {
        if (!dataCollected) {
            collectData();
        }
        return wantBlockOut;
    }

    public boolean isSensitivityHigher()
    {
        if (!dataCollected) {
            collectData();
        }
        if (CallTypes.isIncoming(callType)) {
            return sensitivityHigherIn;
        } else {
            return sensitivityHigherOut;
        }
    }

    private boolean isContact()
    {
        if (!contactChecked) {
            getContact();
        }
        return isContact;
    }

    public int getRating()
    {
        if (!dataCollected) {
            collectData();
        }
        return rating;
    }

    public int getLocalRating()
    {
        if (!dataCollected) {
            collectData();
        }
        return localRating;
    }

    public LocalReview getLocalReview()
    {
        if (!dataCollected) {
            collectData();
        }
        return this.localReview;
    }

    public int getCommunityRating()
    {
        if (!dataCollected) {
            collectData();
        }
        return communityRating;
    }

    public int getCommunityPositiveVotes() {
        if (!dataCollected) {
            collectData();
        }
        return communityPositiveVotes;
    }

    public int getCommunityNeutralVotes() {
        if (!dataCollected) {
            collectData();
        }
        return communityNeutralVotes;
    }

    public int getCommunityNegativeVotes() {
        if (!dataCollected) {
            collectData();
        }
        return communityNegativeVotes;
    }

    public int getBlockReason()
    {
        if (CallTypes.isIncoming(callType)) {
            return getBlockReasonIn();
        } else {
            return  getBlockReasonOut();
        }
    }

    public int getBlockReasonIn()
    {
        if (!dataCollected) {
            collectData();
        }
        return blockReasonInCode;
    }

    public int getBlockReasonOut()
    {
        if (!dataCollected) {
            collectData();
        }
        return blockReasonOutCode;
    }

    public Boolean getUserDecision()
    {
        if (!dataCollected) {
            collectData();
        }
        return userDecision;
    }

    public int getCallType()
    {
        return callType;
    }

    public void setCallType(int callType)
    {
        this.callType = callType;
    }

    public String getCountry()
    {
        return country;
    }

    public boolean isIncomingCall()
    {
        return CallTypes.isIncoming(callType);
    }

    private boolean isHidden() {
        return NumberUtils.isHidden(number);
    }

    public boolean isDataCollected()
    {
        return dataCollected;
    }

    public int getReportCount()
    {
        if (!dataCollected) {
            collectData();
        }
        return reportCount;
    }

    public String getReportCountText()
    {
        return ReviewLabels.describe(getReportCount());
    }

    private int getLocalReviewScore()
    {
        if (!dataCollected) {
            collectData();
        }
        return localReview != null ? localReview.getReportCount() : 0;
    }

    public String getLocalReviewScoreText()
    {
        return ReviewLabels.describe(getLocalReviewScore());
    }

    public BlockedContact getContact() {
        // The lookup runs again while the number is a known contact but no object is cached. A
        // confirmed non-contact is never looked up twice.
        if (contact == null && (!contactChecked || isContact)) {
            contact = ContactLookup.getInstance().findContact(number);
            // contactChecked and isContact are fixed by the first lookup only. Later lookups
            // refresh the cached object but never the flag.
            if (!contactChecked) {
                contactChecked = true;
                isContact = (contact != null);
            }
        }
        return contact;
    }



    public void setCallerName(String callerName)
    {
        this.callerName = callerName;
    }

    public String getCallerName()
    {
        // An empty name is cached after a failed lookup, so the contact is not searched again. The
        // caption fallback is applied on each call and is not stored.
        if (callerName == null) {
            final BlockedContact contact = getContact();
            callerName = (contact != null) ? contact.name : "";
        }
        // The caption is used only when no caller name is set.
        if (StringUtils.isEmpty(callerName) && captionData != null) {
            return captionData.getCaption();
        }
        return callerName;
    }

    private Void saveToCheckedCalls() {
        CheckedCalls.getInstance().add(this);
        return null;
    }

    public void addToCheckedCalls()
    {
        if (ThreadUtils.isMainThread()) {
            AppLog.debug("NumberInfo.addToCheckedCalls on main thread!");
            // On the main thread the save is handed to g.a and not awaited here, so it may finish
            // after this method returns.
            g.a(this::saveToCheckedCalls);
        } else {
            saveToCheckedCalls();
        }
    }

    private void computeRating()
    {
        communityRating = 0;
        localRating = 0;
        rating = 0;
        try {
            localReview = LocalReviewRepository.getInstance().find(number, country, debug);
            if (localReview != null) {
                localRating = localReview.getRating();
                reportCount = localReview.getReportCount();
            }
            final String cleanNumber = getCleanNumber();
            final CommunityDatabase.CommunityRecord dbRecord = CommunityDatabase.getInstance().findRecord(cleanNumber);
            if (dbRecord != null) {
                communityPositiveVotes = dbRecord.positiveVotes;
                communityNegativeVotes = dbRecord.negativeVotes;
                communityNeutralVotes = dbRecord.neutralVotes;
                // weighted average of the votes: positive = 5, neutral = 2.5, negative = 0
                double dbScore = 2.5;
                final int totalVotes = dbRecord.positiveVotes + dbRecord.negativeVotes + dbRecord.neutralVotes;
                if (totalVotes > 0) {
                    // Worked example: 3 positive, 1 neutral and 1 negative vote give (15 + 2.5) /
                    // 5 = 3.5, which maps to 1. 1 positive and 3 negative give 5 / 4 = 1.25, which
                    // maps to 2. With no votes the score stays at 2.5, which maps to 3.
                    dbScore = (dbRecord.positiveVotes * 5 + dbRecord.neutralVotes * 2.5) / totalVotes;
                }
                // Scores of 2.0 or less map to 2, scores of 3.0 or more map to 1, and the open
                // band between them maps to 3. The block rules test communityRating against 2, so
                // moving these cut-offs changes blocking.
                if (dbScore <= 2.0) {
                    communityRating = 2;
                } else if (dbScore >= 3.0) {
                    communityRating = 1;
                } else {
                    communityRating = 3;
                }
                // communityVotes holds only the negative count. The block paths compare it with
                // the community block threshold.
                communityVotes = dbRecord.negativeVotes;
                // A community record overrides the report count taken from the local review just
                // above.
                reportCount = dbRecord.reportCount;
            }
            // isContact() may trigger a contact lookup on first use. The result is then cached for
            // the life of this object.
            final boolean contact = isContact();
            // Precedence: a non-zero local rating wins, then contact status, then the community
            // rating. Reordering these lines changes the final rating.
            rating = communityRating;
            if (contact) {
                rating = 1;
                flagged = true;
            }
            if (localRating != 0) {
                rating = localRating;
            }
        } catch (final Exception e) {
            AppLog.logException(e);
        }
    }

    private void computeAlert() {
        this.wantAlertIn = false;
        this.wantAlertOut = false;
        // Hidden numbers never raise an alert in either direction.
        if (NumberUtils.isHidden(number)) {
            return;
        }
        final boolean contact = isContact();
        // Incoming alerts are off only for a contact rated 1, or for rating 0 when unknown-number
        // alerts are disabled.
        this.wantAlertIn = (rating != 1 || !contact);
        if (rating == 0 && !AppSettings.getInstance().isAlertUnknownEnabled())  {
            this.wantAlertIn = false;
        }
        // Outgoing alerts additionally never fire for rating 0.
        this.wantAlertOut = (rating != 0 && (rating != 1 || !contact));
    }

    /**
     * Rules are tried in a fixed order and the first match returns. Explicit decisions come first,
     * then number masks, blocked contacts and groups, ratings, not-in-contacts, hidden and
     * foreign. The reason codes set here are what getBlockReasonIn() reports.
     */
    private String computeBlockIn() {
        String debugMsg = "";
        final AppSettings appSettings = AppSettings.getInstance();

        final boolean contact = isContact();
        final boolean hidden = isHidden();
        wantBlockIn = false;
        blockReasonInCode = 0;
        sensitivityHigherIn = false;

        // Numbers of up to 3 characters are never blocked incoming, unless they are hidden.
        if (number != null && number.length() <= 3 && !hidden) {
            return debugMsg + " dontBlockDueShortNumber";
        }

        final BlockingRules blockingRules = BlockingRules.getInstance();
        // A user decision in either direction ends evaluation, so an explicit false also overrides
        // every later rule.
        Boolean block = blockingRules.getDecision(this);
        if (block != null) {
            if (block) {
                wantBlockIn = true;
                blockReasonInCode = 9;
                return debugMsg + " wantBlockInDueException";
            } else {
                return debugMsg + " dontBlockInDueException";
            }
        }
        // A mask match is skipped for a local rating of 1 or for a contact. Evaluation then falls
        // through to the remaining rules.
        if (blockingRules.matchesNumberMask(this)) {
            if (localRating == 1) {
                debugMsg += " wantBlockInDueExceptionNumberMaskBUTLocalRatingPossitive";
            } else if (contact) {
                debugMsg += " wantBlockInDueExceptionNumberMaskBUTIsInContacts";
            } else {
                wantBlockIn = true;
                blockReasonInCode = 10;
                return debugMsg + " wantBlockInDueExceptionNumberMask";
            }
        }
        if (blockingRules.isContactBlocked(getContact())) {
            wantBlockIn = true;
            blockReasonInCode = 11;
            return debugMsg + " wantBlockInDueExceptionContact";
        }
        if (blockingRules.isContactGroupBlocked(getContact())) {
            wantBlockIn = true;
            blockReasonInCode = 12;
            return debugMsg + " wantBlockInDueExceptionContactGroup";
        }

        if (rating == 2) {
            if (localRating == 2 && appSettings.isBlockInLocalRating()) {
                wantBlockIn = true;
                blockReasonInCode = 8;
                return debugMsg + " wantBlockInDueLocalRating";
            }
            // Below the vote threshold, no block is applied. Only the higher-sensitivity flag is
            // raised.
            if (communityRating == 2 && appSettings.isBlockInCommunityRating() && !contact) {
                if (communityVotes >= appSettings.getCommunityBlockThreshold()) {
                    wantBlockIn = true;
                    blockReasonInCode = 2;
                    return debugMsg + " wantBlockInDueCommunityRating";
                } else {
                    sensitivityHigherIn = true;
                    debugMsg += " wantBlockInButDBHasHigherSensitivity";
                }
            }
        }

        // Hidden numbers are excluded here so that they reach the dedicated hidden rule below.
        if (appSettings.isBlockInNotInContacts() && !hidden && !contact) {
            if (localRating != 1) {
                wantBlockIn = true;
                blockReasonInCode = 7;
                return debugMsg + " wantBlockInUnallowedNotInContacts";
            } else {
                debugMsg += " wantBlockInUnallowedNotInContactsButPositiveLocalRating";
            }
        }
        if (hidden && appSettings.isBlockInHidden()) {
            wantBlockIn = true;
            blockReasonInCode = 5;
            return debugMsg + " wantBlockInHidden";
        }
        if (appSettings.isBlockInForeign()                 &&
            NumberUtils.isForeign(number, country)         &&
            (rating != 1 || (!contact && localRating != 1))) {
            wantBlockIn = true;
            blockReasonInCode = 4;
            return debugMsg + " wantBlockInForeign";
        }
        return debugMsg;
    }

    private String computeBlockOut() {
        String debugMsg = "";
        final AppSettings appSettings = AppSettings.getInstance();

        final boolean contact = isContact();
        wantBlockOut = false;
        blockReasonOutCode = 0;
        sensitivityHigherOut = false;
        // Outgoing uses a limit of 4 characters, while incoming uses 3, and it has no exemption
        // for hidden numbers.
        if (number != null && number.length() <= 4) {
            return debugMsg + " dontBlockDueShortNumber";
        }

        // All user rules for outgoing calls apply only when that setting is on. For incoming calls
        // they always apply.
        if (appSettings.isBlockOutByUserRules()) {
            BlockingRules blockingRules = BlockingRules.getInstance();
            Boolean block = blockingRules.getDecision(this);
            if (block != null) {
                if (block) {
                    wantBlockOut = true;
                    blockReasonOutCode = 9;
                    return debugMsg + " wantBlockOutDueException";
                } else {
                    return debugMsg + " dontBlockOutDueException";
                }
            }
            if (blockingRules.matchesNumberMask(this)) {
                if (localRating == 1) {
                    debugMsg += " wantBlockOutDueExceptionNumberMaskBUTLocalRatingPossitive";
                } else if (contact) {
                    debugMsg += " wantBlockOutDueExceptionNumberMaskBUTIsInContacts";
                } else {
                    wantBlockOut = true;
                    blockReasonOutCode = 10;
                    // Unlike the incoming path, a mask match does not return here. Later rules can
                    // still overwrite the reason code, and if none match, code 10 stays.
                    debugMsg += " wantBlockOutDueExceptionNumberMask";
                }
            }
            if (blockingRules.isContactBlocked(getContact())) {
                wantBlockOut = true;
                blockReasonOutCode = 11;
                return debugMsg + " wantBlockOutDueExceptionContact";
            }
            if (blockingRules.isContactGroupBlocked(getContact())) {
                wantBlockOut = true;
                blockReasonOutCode = 12;
                return debugMsg + " wantBlockOutDueExceptionContactGroup";
            }
        }
        if (rating == 2) {
            // A local rating of 2 blocks outgoing calls under the user-rules setting, as there is
            // no separate local-rating switch here.
            if (localRating == 2 && appSettings.isBlockOutByUserRules()) {
                wantBlockOut = true;
                blockReasonOutCode = 8;
                return debugMsg + " wantBlockOutDueLocalRating";
            }
            if (communityRating == 2 && appSettings.isBlockOutCommunityRating()) {
                if (communityVotes >= appSettings.getCommunityBlockThreshold()) {
                    wantBlockOut = true;
                    blockReasonOutCode = 2;
                    return debugMsg + " wantBlockOutDueCommunityRating";
                } else {
                    sensitivityHigherOut = true;
                    debugMsg += " wantBlockOutButDBHasHigherSensitivity";
                }
            }
        }

        // Outgoing not-in-contacts blocking ignores a positive local rating, unlike the incoming
        // path.
        if (appSettings.isBlockOutNotInContacts() && !contact) {
            blockReasonOutCode = 7;
            wantBlockOut = true;
            return debugMsg + " wantBlockOutDueNotInContacts";
        }
        if (appSettings.isBlockOutPremiumRate() && NumberUtils.isPremiumRate(number, country)) {
            wantBlockOut = true;
            blockReasonOutCode = 3;
            return debugMsg + " wantBlockOutDuePremiumRate";
        }
        if (appSettings.isBlockOutForeign()                &&
            NumberUtils.isForeign(number, country)         &&
            (rating != 1 || (!contact && localRating != 1))) {
            wantBlockOut = true;
            blockReasonOutCode = 4;
            return debugMsg + " wantBlockOutDueForeign";
        }

        return debugMsg;
    }


    /**
     * The order matters. The rating must be computed before the alert and block decisions, because
     * all three read rating, localRating and communityRating. The method is synchronized, so two
     * threads cannot interleave the field writes.
     */
    private synchronized void collectDataInternal() {
        try {
            boolean infoIsInContacts;
            if (debug) {
                AppLog.debug("NumberInfo.collectDataInternal before getContactInfo");
            }
            // This lookup is only used in the log line. The contact status used by the rules comes
            // from the cached isContact().
            infoIsInContacts = (ContactLookup.getInstance().findContact(number) != null);

            if (debug) {
                AppLog.debug("NumberInfo.collectDataInternal computeRating");
            }
            computeRating();
            userDecision = BlockingRules.getInstance().getDecision(this);
            captionData = NumberCaptionRepository.getInstance().find(number, country, false, debug);
            if (debug) {
                AppLog.debug("NumberInfo.collectDataInternal after computeRating");
            }
            String debugMessage = "";
            debugMessage += " contact("+(infoIsInContacts ? "true" : "false")+")";
            debugMessage += " rating("+RatingLabels.describe(rating)+")";
            debugMessage += " local("+RatingLabels.describe(localRating)+")";
            debugMessage += " community("+RatingLabels.describe(communityRating)+")";

            // This must run after computeRating(), since it reads the final rating.
            computeAlert();

            // Both directions are always evaluated, whatever the call type, so the In and Out
            // getters are both valid afterwards.
            debugMessage += computeBlockIn();
            debugMessage += computeBlockOut();

            String logMessage = "NumberInfo.collectDataInternal"+
                    " number="+CallStateMonitor.formatForLog(number)+
                    " country="+country+
                    " callType="+ CallTypes.describe(callType)+
                    " rating="+RatingLabels.describe(rating)+
                    " infoIsInContacts="+String.valueOf(infoIsInContacts)+
                    " wantAlertIn="+String.valueOf(wantAlertIn)+
                    " wantBlockIn="+String.valueOf(wantBlockIn)+
                    " wantAlertOut="+String.valueOf(wantAlertOut)+
                    " wantBlockOut="+String.valueOf(wantBlockOut);
            if (wantBlockIn) {
                logMessage += " blockReasonIn="+BlockReason.describe(blockReasonInCode);
            }
            if (wantBlockOut) {
                logMessage += " blockReasonOut="+BlockReason.describe(blockReasonOutCode);
            }
            logMessage += debugMessage;

            if (debug) {
                AppLog.debug(logMessage);
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }
        // This is set even when collection threw. Later getters will not retry and will return
        // whatever fields were filled before the failure.
        dataCollected = true;
    }

    public Date getCheckedDate()
    {
        return checkedDate;
    }

    public void setCheckedDate(Date date)
    {
        this.checkedDate = date;
    }

    public void collectData() {
        try {
            final boolean readIsAllowed = PermissionUtils.canReadContacts();
            final boolean writeIsAllowed = PermissionUtils.canWriteContacts();
            // Missing read permission is logged but does not stop collection. Contact-based rules
            // then see the lookup results as they come back.
            if (!readIsAllowed) {
                AppLog.setCustomKey("Permissions.Contacts.Read", String.valueOf(readIsAllowed));
                AppLog.setCustomKey("Permissions.Contacts.Write", String.valueOf(writeIsAllowed));
                AppLog.logException(new Exception("NumberInfo.collectData Insufficient contacts rights!"));
            }
            // On the main thread, collection is passed to g.a and then g() is called on the
            // result. Off the main thread it runs inline.
            if (ThreadUtils.isMainThread()) {
                AppLog.debug("NumberInfo.collectData on main thread!");
                g
                        .a(() -> {
                            collectDataInternal();
                            return null;
                        })
                        .g();
                AppLog.debug("NumberInfo.collectData on main thread done!");
            } else {
                collectDataInternal();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Collection runs again each time this is called. Cached contact, caller name and number forms
     * are not reset.
     */
    public void refreshData() {
        collectData();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(number);
        parcel.writeString(normalizedNumber);
        parcel.writeString(cleanNumber);
        parcel.writeString(country);
        parcel.writeByte((byte)(wantAlertIn ? 1 : 0));
        parcel.writeByte((byte)(wantAlertOut ? 1 : 0));
        parcel.writeByte((byte)(wantBlockIn ? 1 : 0));
        parcel.writeByte((byte)(wantBlockOut ? 1 : 0));
        parcel.writeByte((byte)(sensitivityHigherIn ? 1 : 0));
        parcel.writeByte((byte)(sensitivityHigherOut ? 1 : 0));
        parcel.writeByte((byte)(isContact ? 1 : 0));
        parcel.writeByte((byte)(contactChecked ? 1 : 0));
        parcel.writeByte((byte)(dataCollected ? 1 : 0));
        parcel.writeInt(rating);
        parcel.writeInt(localRating);
        parcel.writeInt(communityRating);
        parcel.writeInt(blockReasonInCode);
        parcel.writeInt(blockReasonOutCode);
        parcel.writeInt(callType);
        parcel.writeInt(reportCount);
        parcel.writeInt(communityVotes);
        parcel.writeByte((byte)(flagged ? 1 : 0));
        parcel.writeByte((byte)(debug ? 1 : 0));
        parcel.writeInt(communityPositiveVotes);
        parcel.writeInt(communityNeutralVotes);
        parcel.writeInt(communityNegativeVotes);
        parcel.writeString(callerName);
        parcel.writeByte((byte)(userDecision != null ? 1 : 0));
        if (userDecision != null) {
            parcel.writeByte((byte) (userDecision ? 1 : 0));
        }
        // A null date is written as 0 and read back as null.
        parcel.writeLong(checkedDate != null ? checkedDate.getTime() : 0);
        parcel.writeParcelable(localReview, i);
        parcel.writeParcelable(captionData, i);
    }

    public String getCaptionText() {
        return captionData != null ? captionData.getCaption() : "";
    }
}
