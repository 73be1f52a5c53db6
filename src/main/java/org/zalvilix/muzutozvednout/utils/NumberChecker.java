package org.zalvilix.muzutozvednout.utils;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.data.BlockedCalls;
import org.zalvilix.muzutozvednout.data.CallTypes;
import org.zalvilix.muzutozvednout.data.ContactsReader;
import org.zalvilix.muzutozvednout.data.RatingFormatter;
import org.zalvilix.muzutozvednout.data.RatingResult;
import org.zalvilix.muzutozvednout.utils.support.Logger;

/**
 * Jednotný vstupní bod pro kontrolu čísla: vyhodnotí, zda je třeba upozornit uživatele
 * nebo číslo blokovat. Výsledek kontroly vrací ve třídě "CheckResult".
 * Jako vstupní parametry slouží:
 *  - Tel. číslo
 *  - Kód země
 *  - Typ hovoru
 */
public class NumberChecker {

	/**
	 * Used only to reach numberHelper, contacts, ratings and sharedPrefs during check().
	 */
	MyApp app;
	
	public NumberChecker(MyApp app) {
		this.app = app;
	}
	
	/**
	 * Outcome of one check. All flags start false and the ints start at 0, so an early return or a
	 * caught exception yields "no alert, no block".
	 */
	public class CheckResult
	{
        public String number;
        public boolean wantAlert = false;
        public boolean wantBlock = false;
        public boolean dbHasHigherSensitivity = false;
        /**
         * Code of the last block rule that matched. It is meaningful only when wantBlock is true
         * and is logged through BlockedCalls.reasonName.
         */
        public int blockReason = 0;
        public int rating = 0;
        public boolean extra = false;
        public int callType = 0;
	}
	
   /** 
    * Metoda zkontroluje číslo a vrátí výsledek.
    */	 
    public CheckResult check(String number, String countryCode, int callType) {
        CheckResult result = new CheckResult();
        try {
            result.number = number;
            
            // Hidden or unavailable number?
            Logger.debug("NumberChecker.check before isHiddenNumber");
            // Computed first because the alert rules and several block rules all depend on whether
            // the number is hidden.
            boolean isHidden = app.numberHelper.isUnavailableNumber(number);

            // Get info from contacts
            Logger.debug("NumberChecker.check before getContactInfo");
            ContactsReader.ContactInfo contactInfo = app.contacts.getContactInfo(number);
            boolean infoIsInContacts = (contactInfo != null);

            // Get rating for this number
            RatingResult ratingResult = new RatingResult();
            Logger.debug("NumberChecker.check before getNumberRating");
            // Fills ratingResult as a side effect. The local and community fields read below come
            // from this call, so it must run before them.
            int rating = app.ratings.calculateRating(number, countryCode, contactInfo, ratingResult, true);
            result.rating = rating;            
            Logger.debug("NumberChecker.check after getNumberRating");
            
            // Dont block or warn about short numbers
            boolean dontBlockDueShortNumber =
                (!isHidden &&
                    ((callType == 2 && number.length() <= 4)
                    || (callType == 1 && number.length() <= 3)));
            if (dontBlockDueShortNumber) {
                Logger.debug("NumberChecker.check dontBlockDueShortNumber");
                return result;
            }

            // Log: call info
            String logOutLocal = "";
            // Log: rating info
            String logOutRating = "";
            // slouceny log pro textove informace
            String logOutReason = "";
            
            logOutLocal += " contact(" + (infoIsInContacts ? "true" : "false") + ")";
            logOutLocal += " local(" + (ratingResult.ratingLevel != 0 ? ratingResult.ratingText : "none") + ")";
            logOutLocal += " community(" + (ratingResult.communityLevel != 0 ? RatingFormatter.formatRating(ratingResult.communityLevel) : "none") + ")";

            logOutRating = logOutLocal;

            // A local rating replaces the whole rating info in the log
            if (ratingResult.ratingLevel != 0) {
            	logOutRating = " local(" + ratingResult.ratingText + ")";
            } 
            
            // 1. Check rating
            if (!isHidden) {
                if (callType == 1) {
                    // A rating-1 alert is suppressed for numbers in contacts. Ratings 0, 2 and 3
                    // alert regardless of contacts when their preference is on.
                    if (rating == 1 && app.sharedPrefs.alertIncomingRating1() && !infoIsInContacts ||
                    		rating == 2 && app.sharedPrefs.alertIncomingRating2() ||
                    		rating == 3 && app.sharedPrefs.alertIncomingRating3() ||
                    		rating == 0 && app.sharedPrefs.alertIncomingRating0())
                    {
                        result.wantAlert = true;
                    }
                } else {
                    if (rating == 1 && app.sharedPrefs.alertOutgoingRating1() && !infoIsInContacts ||
                    		rating == 2 && app.sharedPrefs.alertOutgoingRating2() ||
                    		rating == 3 && app.sharedPrefs.alertOutgoingRating3() ||
                    		rating == 0 && app.sharedPrefs.alertOutgoingRating0())
                    {
                        result.wantAlert = true;
                    }
                }
            }

            // Priority resolving incoming/outgoing					
            if (callType == 1) {
            	result.callType = 1;
            	
                // 2. Block some types of rating
                if (rating == 2) {
                    if (ratingResult.ratingLevel == 2 && app.sharedPrefs.isCheckBlockNegLocal()) {
                        result.wantBlock = true;
                        result.blockReason = 8;
                    }

                    if (ratingResult.communityLevel == 2 && app.sharedPrefs.isCheckBlockNegCommunity()) {
                    	// On incoming calls, a contact is never blocked by community rating. The
                    	// outgoing branch has no such exemption.
                    	if (!infoIsInContacts) {
							// Community rating needs enough votes
							if (ratingResult.communityNegativeCount >= app.sharedPrefs.getDatabaseSensitivity()) {
								result.wantBlock = true;
								result.blockReason = 2;
							} else {
								// The number would be blocked, but there are too few community
								// votes. This is only flagged and logged, and no block is set.
								result.dbHasHigherSensitivity = true;
								logOutReason += " wantBlockButDBHasHigherSensitivity";
							}
						}
					}
                }

                // Block unknown number
                if (!result.wantBlock) {
                    if (app.sharedPrefs.isCheckBlockUnknown() && !isHidden && !infoIsInContacts) {
                        result.wantBlock = true;
                        result.blockReason = 7;
                    }
                }

                // Block hidden number
                if (!result.wantBlock) {
                    if (isHidden && app.sharedPrefs.isCheckBlockHidden()) {
                        result.wantBlock = true;
                        result.blockReason = 5;
                    }
                }

                // Block foreign number
                if (!result.wantBlock) {
                    // The foreign-number check is skipped for hidden numbers only implicitly,
                    // through an earlier rule or a parse failure. It is not guarded explicitly
                    // here.
                    if (app.sharedPrefs.isCheckBlockInForeign() && app.numberHelper.isForeignNumber(number, countryCode)) {
                   		// Exemption: a rating-1 number that is in contacts or carries a local
                   		// rating of 1 is never blocked for being foreign.
                   		if (!((result.rating == 1 
                   				&& (infoIsInContacts || ratingResult.ratingLevel == 1))
                   		   	 ))
                        {
                        	result.wantBlock = true;
                        	result.blockReason = 4;
                        }
                    }
                }
            }

            if (callType == 2) {
            	result.callType = 2;
            	
                // 2. Block some types of rating
                if (rating == 2) {
                    if (ratingResult.ratingLevel == 2 && app.sharedPrefs.isCheckBlockOutNegLocal()) {
                        result.wantBlock = true;
                        result.blockReason = 8;
                    }

                    // Community rating needs enough votes
                    if (ratingResult.communityLevel == 2 && app.sharedPrefs.isCheckBlockOutNegCommunity()) {
                        if (ratingResult.communityNegativeCount >= app.sharedPrefs.getDatabaseSensitivity()) {
                            result.wantBlock = true;
                            result.blockReason = 2;
                        } else {
                            result.dbHasHigherSensitivity = true;
                            logOutReason += " wantBlockButDBHasHigherSensitivity";
                        }
                    }
                }

                // Block unknown number
                if (!result.wantBlock) { 
                	// Unlike the incoming branch, this rule does not test isHidden.
                	if (app.sharedPrefs.isCheckBlockOutUnknown() && !infoIsInContacts) {
                    	result.wantBlock = true;
                    	result.blockReason = 7;
                	}
                }

                // Block premium rate
                if (!result.wantBlock) {
                	// The premium check comes before the foreign check, so a foreign premium
                	// number is reported with reason 3.
                	if (app.sharedPrefs.isCheckBlockOutPremium() && app.numberHelper.isPremiumRate(number, countryCode)) {
                    	result.wantBlock = true;
                    	result.blockReason = 3;
                	}
                }

                // Block foreign number
                if (!result.wantBlock) {
                	if (app.sharedPrefs.isCheckBlockOutForeign() && app.numberHelper.isForeignNumber(number, countryCode)) {
                		if (!((result.rating == 1 
                				&& (infoIsInContacts || ratingResult.ratingLevel == 1))
                		   	 )) {
                        	result.wantBlock = true;
                        	result.blockReason = 4;
                		}
                	}
                }
            }

            // The number is masked before it goes to the log.
            final String logCommonHeader = "NumberChecker.check number=" + CallHelper.maskNumber(number)
                    + " country=" + countryCode
                    + " callType=" + CallTypes.typeName(callType)
                    + " rating=" + RatingFormatter.formatRating(rating)
                    + " infoIsInContacts=" + infoIsInContacts
                    + " wantAlert=" + result.wantAlert
                    + " wantBlock=" + result.wantBlock;

            // Output log message depends on result of action resolving
            String logOut = logCommonHeader;
            if (result.wantBlock) {
                logOut += " blockReason=" + BlockedCalls.reasonName(result.blockReason);
            }

            logOut += logOutRating;

            if (!logOutReason.isEmpty())
                logOut += logOutReason;
            
            Logger.debug(logOut);
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        
        return result;
    }
}
