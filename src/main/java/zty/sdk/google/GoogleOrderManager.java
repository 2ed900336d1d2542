/*
 * Remembers which purchase tokens have already been reported. Hashed tokens are kept in a list
 * that survives restarts through a comma-separated file in TcardStorage. The single instance loads
 * the file when the class is initialised; addToken appends a hash and rewrites the file, and
 * isTokenReported hashes the token the same way and checks the list.
 */
package zty.sdk.google;

import java.util.ArrayList;
import java.util.List;

import zty.sdk.game.Constants;
import zty.sdk.utils.Rsa;
import zty.sdk.utils.TcardStorage;

public class GoogleOrderManager {
    private static final GoogleOrderManager instance = new GoogleOrderManager();

    private List<String> reportGoogleOrderTokenList = new ArrayList<String>();

    /**
     * 构造
     */
    private GoogleOrderManager() {
        try {

            String previousUsn = TcardStorage.readData(Constants.order_file_name);
            if (previousUsn != null && previousUsn.length() > 0) {
                // Entries are split on commas, the same separator writeOrderFile joins with; read
                // or parse failures are only printed.
                String[] orderArray = previousUsn.split(",");
                if (orderArray != null && orderArray.length > 0) {
                    for (String orderStr : orderArray) {
                        this.reportGoogleOrderTokenList.add(orderStr);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static GoogleOrderManager getInstance() {
        return instance;
    }

    /**
     * 写文件
     */
    private void writeOrderFile() {
        try {
            String orders = "";
            // Null and empty entries are skipped, so ["a", "", "b"] is written as "a,b".
            for (String orderStr : reportGoogleOrderTokenList) {
                if (orderStr != null && orderStr.length() > 0) {

                    if (orders.length() > 0) {
                        orders = orders + ",";
                    }

                    orders = orders + orderStr;
                }
            }
            // When there is nothing to write the file is left untouched, so an earlier file
            // remains.
            if (orders.length() <= 0) {
                return;
            }

            try {
                TcardStorage.writeData(orders, Constants.order_file_name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addToken(String orderToken) {
        // Only the hash from Rsa.getMD5 is stored, never the raw token; a hash already in the list
        // returns before any file write.
        String growUpStr = Rsa.getMD5(orderToken);
        if (reportGoogleOrderTokenList == null) {
            reportGoogleOrderTokenList = new ArrayList<String>();
        }
        if (reportGoogleOrderTokenList.contains(growUpStr)) {
            return;
        } else {
            reportGoogleOrderTokenList.add(growUpStr);

        }
        this.writeOrderFile();
    }

    /**
     * 是否已经上报过
     */
    public boolean isTokenReported(String orderToken) {
        if (reportGoogleOrderTokenList == null) {
            return false;
        }
        orderToken = Rsa.getMD5(orderToken);
        if (reportGoogleOrderTokenList.contains(orderToken) == true) {
            return true;
        } else {
            return false;
        }
    }

}
