/*
 * One comment: its text, its id, and the sender's and recipient's user ids and names, each behind
 * a plain getter and setter.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;

/**
 * 帮会评论列表
 * 
 */
public class MiaoMoodCommentsItem extends Entity {

    /**
     * comContent and both user ids start null, while commentId and both names start empty, so null
     * checks differ from field to field.
     */
    private String comContent;//评论的内容
    private String commentId = "";//评论id
    private String fromUserId;//From user id
    private String fromUserName = "";//From user name
    private String toUserId;//To user id
    private String toUserName = "";//To user name 
    
    public String getComContent() {
        return comContent;
    }

    public void setComContent(String val) {
        comContent = val;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String val) {
        commentId = val;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String val) {
        fromUserId = val;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String val) {
        fromUserName = val;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String val) {
        toUserId = val;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String val) {
        toUserName = val;
    }

}
