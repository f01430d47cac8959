/*
 * Holds one evaluation entry (commenter, star rating, comment text and creation time). Through
 * rows, it also holds a list of further entries of the same class, so the outer object serves as
 * the page and each row as one comment.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

public class ShopoEvaluateFragListInfo extends BaseInfo {
    /**
     * A long is needed because the sample value exceeds the int maximum of 2147483647.
     */
    private long createTime;//": 1474264220000,
    /**
     * rn and star are Strings, so any numeric use needs parsing, which fails on null or malformed
     * text.
     */
    private String rn;//": "1",
    private String commenterName;
    private String star;//": "5",
    private String commentInfo;//": "我们",
    private List<ShopoEvaluateFragListInfo> rows;


    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getRn() {
        return rn;
    }

    public void setRn(String rn) {
        this.rn = rn;
    }

    public String getCommenterName() {
        return commenterName;
    }

    public void setCommenterName(String commenterName) {
        this.commenterName = commenterName;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(String commentInfo) {
        this.commentInfo = commentInfo;
    }

    public List<ShopoEvaluateFragListInfo> getRows() {
        return rows;
    }

    public void setRows(List<ShopoEvaluateFragListInfo> rows) {
        this.rows = rows;
    }
}
