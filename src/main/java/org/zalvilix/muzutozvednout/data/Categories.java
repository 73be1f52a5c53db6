package org.zalvilix.muzutozvednout.data;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

import org.zalvilix.shouldianswerpersonal.R;

/**
 * Category codes; 18 (robocall) is out of numeric order behind 11.
 */
public class Categories {
    public static int TELEMARKETER      = 1;
    public static int DEPT_COLLECTOR    = 2;
    public static int SILENT_CALL       = 3;
    public static int NUISANCE_CALL     = 4;
    public static int UNSOLICITED_CALL  = 5;
    public static int CALL_CENTRE       = 6;
    public static int FAX_MACHINE       = 7;
    public static int NON_PROFIT_ORG    = 8;
    public static int POLITICAL_CALL    = 9;
    public static int SCAM_CALL         = 10;
    public static int PRANK_CALL        = 11;
    public static int ROBOCALL          = 18;
    public static int SMS               = 12;
    public static int SURVEY            = 13;
    public static int OTHER             = 14;
    public static int FINANCE_SERVICE   = 15;
    public static int COMPANY           = 16;
    public static int SERVICE           = 17;

    private Context context;

    public Categories(Context context) {
            this.context = context;
    }

    public class Category {
        public Integer code;
        public String label;

        Category(Integer code, String label) {
            this.code = code;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public Category[] getCategories() {
        String[] cats = context.getResources().getStringArray(R.array.cat_array);
        ArrayList<Category> cc = new ArrayList<>();
        for (String cat : cats) {
            // Each array entry is "code-label"; only the first dash splits, so labels may contain
            // dashes. Codes of 0 or below are skipped.
            String parts[] = cat.split("-",2);
            int code = Integer.parseInt(parts[0]);
            // skip non allowed categories from app usage
            if (code > 0) {
                cc.add(new Category(code, parts[1]));
            }
        }
        return cc.toArray(new Category[cc.size()]);
    }

    public String getName( int code) {
        String r = "";
        Resources res = this.context.getResources();
        switch(code) {
            case 1:  r = res.getString(R.string.cat_telemarketer);break;
            case 2:  r = res.getString(R.string.cat_dept_collector);break;
            case 3:  r = res.getString(R.string.cat_silent_call);break;
            case 4:  r = res.getString(R.string.cat_nuisance_call);break;
            case 5:  r = res.getString(R.string.cat_unsolicited_call);break;
            case 6:  r = res.getString(R.string.cat_call_centre);break;
            case 7:  r = res.getString(R.string.cat_fax_machine);break;
            case 8:  r = res.getString(R.string.cat_non_profit_org);break;
            case 9:  r = res.getString(R.string.cat_political_call);break;
            case 10: r = res.getString(R.string.cat_scam_call);break;
            case 11: r = res.getString(R.string.cat_prank_call);break;
            case 12: r = res.getString(R.string.cat_sms);break;
            case 13: r = res.getString(R.string.cat_survey);break;
            case 14: r = res.getString(R.string.cat_other);break;
            case 15: r = res.getString(R.string.cat_finance_service);break;
            case 16: r = res.getString(R.string.cat_company);break;
            case 17: r = res.getString(R.string.cat_service);break;
            case 18: r = context.getString(R.string._18_robocall);break;
        }
        // Unknown codes give "". Names are also stored as "code-name", so the part after the first
        // dash is returned, or "" when there is no dash.
        if (r.length() == 0) return r;

        // select name from number-name separated string
        String[] parts = r.split("-",2);
        if ( parts.length == 2) return parts[1];
        return "";
    }

}
