/*
 * Reads, counts and updates miniblog comment records through the Morphia datastore inherited from
 * BaseDao. Each method builds its own fresh query, so calls share no query state. The paged list
 * methods share one paging rule: a page size of 0 becomes 10000, a page number of 0 becomes 1, and
 * the skip is (pageNum - 1) * pageSize. Results come back newest first by comment id, except the
 * hot list, which is ordered by recommendation count. The count methods reuse the list filters, so
 * a page and its total can be fetched with matching conditions.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.miniblog.MiniblogComments;
import com.google.code.morphia.query.Query;
import com.google.code.morphia.query.UpdateOperations;
import com.google.code.morphia.query.UpdateResults;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 微博评论数据库访问层
 */
@Component
public class MiniblogCommentsDao extends BaseDao<MiniblogComments> {
    /**
     * Tells BaseDao which entity class this DAO maps, so the inherited generic operations work on
     * comments.
     */
    public Class getEntryClass() {
        return MiniblogComments.class;
    }
    /**
     * Supplies a blank comment entity for BaseDao's generic code to fill.
     */
    public BaseEntity getEntryObject() {
        return new MiniblogComments();
    }

    /**
     * Lists comments on one miniblog that have commentStatus 0. For example, pageNum 3 with
     * pageSize 20 gives skip 40 and returns rows 41 to 60.
     */
    public List<MiniblogComments> queryCommentsByMiniblogIdPage(Long miniblogId, int pageNum, int pageSize){
        // A page size of 0 turns into a single page capped at 10000 rows, not an empty result.
        pageSize = (pageSize == 0) ? 10000 : pageSize;
        pageNum = (pageNum == 0) ? 1 : pageNum;
        int skip = (pageNum - 1) * pageSize;

        Query<MiniblogComments> query = getDatastore().createQuery(MiniblogComments.class);
        List<MiniblogComments> list = query.filter("miniblogId", miniblogId).filter("commentStatus", 0)
                .order("-comment_id").offset(skip).limit(pageSize).asList();
        return list;
    }

    /**
     * Hot comments are those with recommendCount above 0, ordered by recommendation count
     * descending instead of by time, and limited to status 0.
     */
    public List<MiniblogComments> queryCommentsHotByMiniblogIdPage(Long miniblogId, int pageNum, int pageSize){
        pageSize = (pageSize == 0) ? 10000 : pageSize;
        pageNum = (pageNum == 0) ? 1 : pageNum;
        int skip = (pageNum - 1) * pageSize;
        Query<MiniblogComments> query = getDatastore().createQuery(MiniblogComments.class);
        List<MiniblogComments> list = query.filter("miniblogId", miniblogId).filter("recommendCount >", 0)
                .filter("commentStatus", 0).order("-recommend_count").offset(skip).limit(pageSize).asList();
        return list;
    }

    /**
     * Comments written by one user, newest first, keeping only those with commentStatus 0.
     */
    public List<MiniblogComments> queryByCommentAuthorIdPage(Long commentAuthorId, int pageNum, int pageSize){
        pageSize = (pageSize == 0) ? 10000 : pageSize;
        pageNum = (pageNum == 0) ? 1 : pageNum;
        int skip = (pageNum - 1) * pageSize;
        Query<MiniblogComments> query = getDatastore().createQuery(MiniblogComments.class);
        List<MiniblogComments> list = query.filter("commentAuthorId", commentAuthorId)
                .filter("commentStatus =", 0).order("-comment_id").offset(skip)
                .limit(pageSize).asList();
        return list;
    }

    /**
     * Gathers comments addressed to the user: those on the user's miniblogs and replies to the
     * user's own comments. Comments the user wrote are left out, and only status 0 is kept.
     */
    public List<MiniblogComments> queryCommentsByUserIdPage(Long miniblogAuthorId, int pageNum, int pageSize){
        pageSize = (pageSize == 0) ? 10000 : pageSize;
        pageNum = (pageNum == 0) ? 1 : pageNum;
        int skip = (pageNum - 1) * pageSize;
        Query<MiniblogComments> query = getDatastore().createQuery(MiniblogComments.class);
        // The or() group is ANDed with the filters added after it. The exclusion of the user's own
        // comments and the status check therefore apply to both branches.
        query.or(query.criteria("miniblogAuthorId").equal(miniblogAuthorId),
                query.criteria("originCommentAuthorId").equal(miniblogAuthorId));
        query.filter("commentAuthorId <>", miniblogAuthorId);
        query.filter("commentStatus =", 0);
        query.order("-comment_id").offset(skip).limit(pageSize);
        List<MiniblogComments> list = query.asList();
        return list;
    }

    /**
     * Pages through every comment, whatever its miniblog or status, newest first.
     */
    public List<MiniblogComments> queryAllCommentsPage( int pageNum, int pageSize){
        pageSize = (pageSize == 0) ? 10000 : pageSize;
        pageNum = (pageNum == 0) ? 1 : pageNum;
        int skip = (pageNum - 1) * pageSize;

        Query<MiniblogComments> query = getDatastore().createQuery(MiniblogComments.class);
        query.order("-comment_id").offset(skip).limit(pageSize);
        List<MiniblogComments> list = query.asList();
        return list;
    }

    /**
     * Matches comments whose miniblogAuthorId is any id in userList. Unlike the other lists, it
     * applies no commentStatus filter.
     */
    public List<MiniblogComments> queryCommentsByUserIdsPage(List<Object> userList, int pageNum, int pageSize){
        pageSize = (pageSize == 0) ? 10000 : pageSize;
        pageNum = (pageNum == 0) ? 1 : pageNum;
        int skip = (pageNum - 1) * pageSize;

        List<MiniblogComments> list = getDatastore().find(MiniblogComments.class).field("miniblogAuthorId")
                        .hasAnyOf(userList).order("-comment_id").offset(skip).limit(pageSize).asList();
        return list;
    }

    /**
     * Unread comments on the user's own miniblogs, where miniblogNotifyFlag 0 marks unread.
     * Replies to the user's comments are not included here, although queryNoReadCount counts them.
     */
    public List<MiniblogComments> queryNoReadListPage(Long miniblogAuthorId, int pageNum, int pageSize){
        pageSize = (pageSize == 0) ? 10000 : pageSize;
        pageNum = (pageNum == 0) ? 1 : pageNum;
        int skip = (pageNum - 1) * pageSize;

        Query<MiniblogComments> query = getDatastore().createQuery(MiniblogComments.class);
        List<MiniblogComments> list = query.filter("miniblogAuthorId", miniblogAuthorId)
                .filter("commentAuthorId <>", miniblogAuthorId)
                .filter("miniblogNotifyFlag", 0).order("-comment_id").offset(skip)
                .limit(pageSize).asList();

        return list;
    }

    /**
     * Counts unread items in two branches. The first is comments on the user's miniblogs with
     * miniblogNotifyFlag 0. The second is replies to the user's comments with
     * originCommentNotifyFlag 0. Both conditions chained inside a branch must hold.
     */
    public Long queryNoReadCount(Long miniblogAuthorId){
        Query<MiniblogComments> query = getDatastore().createQuery(MiniblogComments.class);
        query.or(query.criteria("miniblogAuthorId").equal(miniblogAuthorId)
                        .criteria("miniblogNotifyFlag").equal(0),
                query.criteria("originCommentAuthorId").equal(miniblogAuthorId)
                        .criteria("originCommentNotifyFlag").equal(0));
        // Comments the user wrote never count as unread, whichever branch they matched.
        query.filter("commentAuthorId <>", miniblogAuthorId);
        Long count = query.countAll();
        return count;
    }

    /**
     * Counts comments the user received, on their miniblogs or as replies, excluding the user's
     * own, with no status filter.
     */
    public Long queryCountByUserId(Long miniblogAuthorId){
        Query<MiniblogComments> query = getDatastore().createQuery(MiniblogComments.class);
        query.or(query.criteria("miniblogAuthorId").equal(miniblogAuthorId),
            query.criteria("originCommentAuthorId").equal(miniblogAuthorId));
        Long count = query.filter("commentAuthorId <>",miniblogAuthorId).countAll();

        return count;
    }

    /**
     * Generic count where k is a Morphia filter expression, such as "miniblogId" or
     * "recommendCount >", and v is the value compared.
     */
    public Long queryCountByP(String k,Object v) {
        Query<MiniblogComments> query = getDatastore().createQuery(MiniblogComments.class);
        Long count =query.filter(k,v).countAll();
        return count;
    }

    /**
     * Counts every comment on the miniblog whatever its commentStatus, so it can exceed the rows
     * queryCommentsByMiniblogIdPage can return.
     */
    public Long queryCountByMiniblogId(Long miniblogId){
        Query<MiniblogComments> query = getDatastore().createQuery(MiniblogComments.class);
        Long count = query.filter("miniblogId", miniblogId).countAll();
        return count;
    }

    /**
     * 统计用户评论数
     * @param commentsAuthorId 用户Id
     */
    public long countUserComments(Long commentsAuthorId){
        Query<MiniblogComments> query = getDatastore().createQuery(MiniblogComments.class);
        // Only status-0 comments count, the same condition queryByCommentAuthorIdPage uses.
        return query.filter("commentAuthorId", commentsAuthorId).filter("commentStatus", 0).countAll();
    }

    /**
     * 统计用户微博和评论获得的有效评论数
     * @param originAuthorId 用户Id
     */
    public long countUserCommented(Long originAuthorId){
        Query<MiniblogComments> query = getDatastore().createQuery(MiniblogComments.class);
        query.or(query.criteria("miniblogAuthorId").equal(originAuthorId),
                query.criteria("originCommentAuthorId").equal(originAuthorId));
        // Uses the same scope as queryCountByUserId but keeps only comments with commentStatus 0.
        return query.filter("commentAuthorId <>", originAuthorId).filter("commentStatus", 0).countAll();
    }

    /**
     * Sets the single field k to v on the comment with this commentId. updateFirst changes at most
     * one document, so the returned count is never above 1.
     */
    public int updateComment(Long commentId,String k,Object v){
        UpdateOperations<MiniblogComments> updateOperations = getDatastore().createUpdateOperations(MiniblogComments.class);
        updateOperations.set(k,v);
        Query<MiniblogComments> query = getDatastore().createQuery(MiniblogComments.class).filter("commentId", commentId);
        UpdateResults<MiniblogComments> res = getDatastore().updateFirst(query, updateOperations);

        return res.getUpdatedCount();
    }




}
