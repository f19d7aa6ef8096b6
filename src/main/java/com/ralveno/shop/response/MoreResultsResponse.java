/*
 * Carries a list of result details and a type string. setResults builds that list by pairing two
 * parallel lists of URLs and names by index.
 */
package com.ralveno.shop.response;

import com.ralveno.response.BaseResponse;
import com.ralveno.response.ShopResultDetail;

import java.util.ArrayList;
import java.util.List;

public class MoreResultsResponse extends BaseResponse {

    private List<ShopResultDetail> resultDetails;
    private String type;

    public void setResults(List<String> resultUrls, List<String> resultNames) {
        List<ShopResultDetail> resultList = new ArrayList<>();
        ShopResultDetail result;
        // The URL list sets the count, so the name list needs at least as many entries or get(i)
        // throws. For example, 3 URLs and 4 names give 3 details, and the fourth name is ignored.
        for (int i = 0; i < resultUrls.size(); i++) {
            result = new ShopResultDetail();
            result.setResultUrl(resultUrls.get(i));
            result.setResultName(resultNames.get(i));
            resultList.add(result);
        }

        // Any earlier list is replaced as a whole, not merged.
        resultDetails = resultList;
    }

    public List<ShopResultDetail> getResultDetails() {
        return resultDetails;
    }

    public void setResultDetails(List<ShopResultDetail> resultDetails) {
        this.resultDetails = resultDetails;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
