/*
 * Maps a talk to the cairh_talk collection through Morphia, with id as the incremented key exposed
 * to BaseEntity. A talk holds a topic caption and description, a poster URL, an anchor id, an
 * embedded guest list, start and end times, and counters. initMethod defaults null fields, giving
 * status 1 where the other numbers get 0 and giving guestList a fresh empty list. equals, hashCode
 * and toString cover twelve fields and leave out answerdNumber, status, abstractContent and
 * abstractMiniblogId, so talks that differ only in those four compare equal.
 */
package com.raldalin.sns.model.miniblog;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Embedded;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(value = "cairh_talk", noClassnameStored = true)
public class Talk extends BaseEntity {

    @Property("id")
    private Long id;

    @Property("talk_topic_caption")
    private String talkTopicCaption;

    @Property("talk_topic_description")
    private String talkTopicDescription;

    @Property("talk_poster_url")
    private String talkPosterUrl;

    @Property("pdomain")
    private String pdomain;

    @Property("anchor_id")
    private Long anchorId;

    /**
     * Stored under guest_list as a list of embedded documents, not as a reference. equals and
     * hashCode compare the list element by element, in order.
     */
    @Embedded("guest_list")
    private List<GuestList> guestList;

    @Property("start_time")
    private Integer startTime;

    @Property("end_time")
    private Integer endTime;

    @Property("page_view")
    private Integer pageView;

    @Property("question_number")
    private Integer questionNumber;

    @Property("focus_miniblog_id")
    private Long focusMiniblogId;
    
    //已回答题
    @Property("answerd_number")
    private Integer answerdNumber;
    
    
    /**
     * initMethod defaults this field to 1, not 0 like the other numeric fields. It is left out of
     * equals and hashCode.
     */
    @Property("status")
    private Integer status;

    //摘要
    @Property("abstract_content")
    private String abstractContent;
    
    /**
     * initMethod defaults neither abstractContent nor this field, so both can stay null.
     */
    @Property("abstract_miniblog_id")
    private Long abstractMiniblogId;
    

    public Talk() {
    }

    /**
     * Sets only id; every other field, including guestList, stays null until it is set or until
     * initMethod runs.
     */
    public Talk(Long id) {
        this.id = id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setTalkTopicCaption(String talkTopicCaption) {
        this.talkTopicCaption = talkTopicCaption;
    }

    public String getTalkTopicCaption() {
        return talkTopicCaption;
    }

    public void setTalkTopicDescription(String talkTopicDescription) {
        this.talkTopicDescription = talkTopicDescription;
    }

    public String getTalkTopicDescription() {
        return talkTopicDescription;
    }

    public void setTalkPosterUrl(String talkPosterUrl) {
        this.talkPosterUrl = talkPosterUrl;
    }

    public String getTalkPosterUrl() {
        return talkPosterUrl;
    }

    public void setPdomain(String pdomain) {
        this.pdomain = pdomain;
    }

    public String getPdomain() {
        return pdomain;
    }

    public void setAnchorId(Long anchorId) {
        this.anchorId = anchorId;
    }

    public Long getAnchorId() {
        return anchorId;
    }

    /**
     * Stores the caller's list object itself, and getGuestList returns that same object. Later
     * changes to the list by either side therefore show up in the entity and in its equals and
     * hashCode.
     */
    public void setGuestList(List<GuestList> guestList) {
        this.guestList = guestList;
    }

    public List<GuestList> getGuestList() {
        return guestList;
    }

    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    public Integer getStartTime() {
        return startTime;
    }

    public void setEndTime(Integer endTime) {
        this.endTime = endTime;
    }

    public Integer getEndTime() {
        return endTime;
    }

    public void setPageView(Integer pageView) {
        this.pageView = pageView;
    }

    public Integer getPageView() {
        return pageView;
    }

    public void setQuestionNumber(Integer questionNumber) {
        this.questionNumber = questionNumber;
    }

    public Integer getQuestionNumber() {
        return questionNumber;
    }

    public void setFocusMiniblogId(Long focusMiniblogId) {
        this.focusMiniblogId = focusMiniblogId;
    }

    public Long getFocusMiniblogId() {
        return focusMiniblogId;
    }

    /**
     * Prints the twelve compared fields through their getters; guestList is printed with the
     * list's own toString.
     */
    public String toString() {
        return new ToStringBuilder(this).append("Id", getId()).append("TalkTopicCaption", getTalkTopicCaption()).append(
                "TalkTopicDescription", getTalkTopicDescription()).append("TalkPosterUrl", getTalkPosterUrl()).append(
                "Pdomain", getPdomain()).append("AnchorId", getAnchorId()).append("GuestList", getGuestList()).append(
                "StartTime", getStartTime()).append("EndTime", getEndTime()).append("PageView", getPageView()).append(
                "QuestionNumber", getQuestionNumber()).append("FocusMiniblogId", getFocusMiniblogId()).toString();
    }

    /**
     * Hashes the same twelve fields in the order equals compares them. guestList contributes
     * List.hashCode, which depends on each element's hashCode.
     */
    public int hashCode() {
        return new HashCodeBuilder().append(getId()).append(getTalkTopicCaption()).append(getTalkTopicDescription())
                .append(getTalkPosterUrl()).append(getPdomain()).append(getAnchorId()).append(getGuestList()).append(
                        getStartTime()).append(getEndTime()).append(getPageView()).append(getQuestionNumber()).append(
                        getFocusMiniblogId()).toHashCode();
    }

    /**
     * Rejects null and other types first, then compares twelve fields with null-safe equality. A
     * null guestList and an empty one are not equal. So a talk whose guestList is null differs
     * from an otherwise identical talk on which initMethod has turned that null into an empty
     * list.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Talk)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        Talk objTalk = (Talk) obj;
        return new EqualsBuilder().append(getId(), objTalk.getId()).append(getTalkTopicCaption(),
                objTalk.getTalkTopicCaption()).append(getTalkTopicDescription(), objTalk.getTalkTopicDescription())
                .append(getTalkPosterUrl(), objTalk.getTalkPosterUrl()).append(getPdomain(), objTalk.getPdomain())
                .append(getAnchorId(), objTalk.getAnchorId()).append(getGuestList(), objTalk.getGuestList()).append(
                        getStartTime(), objTalk.getStartTime()).append(getEndTime(), objTalk.getEndTime()).append(
                        getPageView(), objTalk.getPageView()).append(getQuestionNumber(), objTalk.getQuestionNumber())
                .append(getFocusMiniblogId(), objTalk.getFocusMiniblogId()).isEquals();
    }

    /**
     * Replaces each null among the twelve compared fields, plus answerdNumber and status: numeric
     * fields get 0, and text fields get an empty string. Values that are already set are never
     * overwritten.
     */
    protected void initMethod() {
        if (id == null) {
            id = 0L;
        }
        if (talkTopicCaption == null) {
            talkTopicCaption = "";
        }
        if (talkTopicDescription == null) {
            talkTopicDescription = "";
        }
        if (talkPosterUrl == null) {
            talkPosterUrl = "";
        }
        if (pdomain == null) {
            pdomain = "";
        }
        if (anchorId == null) {
            anchorId = 0L;
        }
        // A new ArrayList is created for each instance, so talks never share a default list.
        if (guestList == null) {
            guestList = new ArrayList<GuestList>();
        }
        if (startTime == null) {
            startTime = 0;
        }
        if (endTime == null) {
            endTime = 0;
        }
        if (pageView == null) {
            pageView = 0;
        }
        if (questionNumber == null) {
            questionNumber = 0;
        }
        if (focusMiniblogId == null) {
            focusMiniblogId = 0L;
        }
        if(answerdNumber == null){
            answerdNumber = 0;
        }
        // status is the only field defaulted to 1 rather than 0.
        if(status == null){
            status = 1;
        }
    }

    /**
     * Names the Java field id, which matches its stored key.
     */
    @Override
    public String getKeyName() {
        return "id";
    }

    @Override
    public Long getKeyValue() {
        return this.id;
    }

    @Override
    public void setKeyValue(Long id) {
        this.id = id;
    }

    @Override
    public boolean isIncrementId() {
        return true;
    }

    /**
     * Returns null until the value is set or until initMethod defaults it to 0.
     */
    public Integer getAnswerdNumber() {
        return answerdNumber;
    }

    public void setAnswerdNumber(Integer answerdNumber) {
        this.answerdNumber = answerdNumber;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Can return null even after initMethod, because initMethod does not set this field.
     */
    public String getAbstractContent() {
        return abstractContent;
    }

    public void setAbstractContent(String abstractContent) {
        this.abstractContent = abstractContent;
    }

    public Long getAbstractMiniblogId() {
        return abstractMiniblogId;
    }

    public void setAbstractMiniblogId(Long abstractMiniblogId) {
        this.abstractMiniblogId = abstractMiniblogId;
    }
}
