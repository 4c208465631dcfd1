/*
 * Private-message service. sendMessage validates sender, content and follow relation, checks the
 * sender's previous message for duplicates and pacing, saves the Message, then creates or updates
 * the conversation for the ordered user pair and bumps presence counters. The three list methods
 * read one page of conversations or messages from secondaries, batch-load the referenced profiles
 * and last messages with findIn, and flatten each row into a map via putUser and putMessage,
 * returning it with a total count and a Paginator.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.MessageCoversationDao;
import com.raldalin.sns.dao.MessagesDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.dao.UserRelationDao;
import com.raldalin.sns.model.message.Message;
import com.raldalin.sns.model.message.MessageCoversation;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.StringUtil;
import com.raldalin.sns.util.page.Paginator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 私信服务：发私信、会话列表、会话内私信列表
 */
@Component
public class MessagesService extends BaseService<Message> {

	/** 私信最多字数 */
	private static final int MSG_CONTENT_SIZE = 300;
	/** 同一用户两条私信之间至少间隔的秒数 */
	private static final int MSG_MIN_INTERVAL = 10;

	@Autowired
	private MessagesDao messagesDao;
	@Autowired
	private MessageCoversationDao messageCoversationDao;
	@Autowired
	private UserPresenceDao userPresenceDao;
	@Autowired
	private UserProfileDao userProfileDao;
	@Autowired
	private UserRelationDao userRelationDao;

	@Override
	public EntityDao getEntityDao() {
		return this.messagesDao;
	}

	/**
	 * 发私信
	 * @return 1 成功；-1 发给自己；-2 内容为空；-3 超过300字；-4 对方未关注自己；
	 *         -6 与上一条私信内容重复；-7 发送过于频繁
	 */
	public int sendMessage(Long callerId, Long calleeId, String msgContent) {
		// Checks run in the order of the return codes and stop at the first failure, so an empty
		// message to oneself gives -1, not -2.
		if (callerId.equals(calleeId)) {
			return -1;
		}
		if (msgContent == null || "".equals(msgContent.trim())) {
			return -2;
		}
		// Content is trimmed and passed through StringUtil.replace before measuring, so the length
		// check (by StringUtil.calculationWords), the duplicate check and the saved message all
		// use this processed text.
		msgContent = StringUtil.replace(msgContent.trim());
		if (StringUtil.calculationWords(msgContent) > MSG_CONTENT_SIZE) {
			return -3;
		}
		// 对方关注了自己才能发
		userRelationDao.setSlaveOk(true);
		// The argument order (calleeId, callerId) is what makes this a recipient-follows-sender
		// test; swapping it would test the opposite direction.
		if (userRelationDao.getbyOrigAndDest(calleeId, callerId, 0) == null) {
			return -4;
		}
		// Only the sender's single latest message is compared, so resending an older text passes
		// the duplicate check.
		Message last = messagesDao.getLastMessage(callerId);
		if (last != null) {
			if (msgContent.equals(last.getMsgContent())) {
				return -6;
			}
			// Example: last message at second 1000 and now 1008 gives 8 < 10, so -7; at 1010 the
			// send continues. A last message with no issueTime skips this check.
			if (last.getIssueTime() != null && DateUtil.getIntSecondsNow() - last.getIssueTime() < MSG_MIN_INTERVAL) {
				return -7;
			}
		}
		Message message = new Message();
		message.setCallerId(callerId);
		message.setCalleeId(calleeId);
		message.setMsgContent(msgContent);
		message.setIssueTime(DateUtil.getIntSecondsNow());
		message.setNotifyFlag(0);
		message.setCallerDelFlag(0);
		message.setCalleeDelFlag(0);
		// The message is saved first because its returned id becomes the conversation's lastMsgId
		// below.
		Long msgId = messagesDao.save(message);

		// 会话：小的id为origId，大的为destId
		Long origId = callerId < calleeId ? callerId : calleeId;
		Long destId = callerId < calleeId ? calleeId : callerId;
		MessageCoversation conv = messageCoversationDao.getByOrigAndDest(origId, destId);
		if (conv == null) {
			conv = new MessageCoversation();
			conv.setOrigId(origId);
			conv.setDestId(destId);
			conv.setMsgCount(1);
			conv.setLastMsgId(msgId);
			messageCoversationDao.save(conv);
		} else {
			// For an existing conversation the count is raised through the DAO, and the lastMsgId
			// change goes through a fresh object built from the conversation id instead of the
			// loaded document.
			messageCoversationDao.addMsgCount(callerId, calleeId, 1);
			MessageCoversation up = new MessageCoversation(conv.getId());
			up.setLastMsgId(msgId);
			messageCoversationDao.update(up);
		}
		// The callee's newMsgCount grows by one per message until updateHaveReadMessage sets it
		// back to 0.
		userPresenceDao.addMsgCount(callerId, calleeId, 1);
		userPresenceDao.updateIncByUserId(calleeId, "newMsgCount", 1);
		return 1;
	}

	/**
	 * 用户收到的私信全部标为已读，未读私信数清零
	 */
	public void updateHaveReadMessage(Long userId) {
		messagesDao.updateHaveReadMessage(userId);
		userPresenceDao.updateByUserId(userId, "newMsgCount", 0);
	}

	/**
	 * 用户的私信会话列表，最近有私信的在前
	 * @return list：会话（对方用户信息和最后一条私信），paginator，totalCount
	 */
	public Map<String, Object> findMessagesSession(Long userId, Integer pageNum, Integer pageSize) {
		messageCoversationDao.setSlaveOk(true);
		// The page and the total come from two separate queries, both on secondary reads.
		List<MessageCoversation> convs = messageCoversationDao.findMessageCoversations(userId, pageNum, pageSize);
		int count = messageCoversationDao.countMessageCoversations(userId).intValue();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (convs != null && convs.size() > 0) {
			List<Object> userIds = new ArrayList<Object>();
			for (MessageCoversation conv : convs) {
				// The other party is whichever end of the ordered pair is not userId.
				userIds.add(userId.equals(conv.getOrigId()) ? conv.getDestId() : conv.getOrigId());
			}
			Map<Long, UserProfile> userMap = getUserMap(userIds);
			Map<Long, Message> msgMap = getLastMessageMap(convs);
			for (MessageCoversation conv : convs) {
				Long friendId = userId.equals(conv.getOrigId()) ? conv.getDestId() : conv.getOrigId();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", conv.getId());
				map.put("msgCount", conv.getMsgCount());
				map.put("friendId", friendId);
				// With an empty prefix the keys stay plain (userId, nick, ...); when no profile
				// was found these keys are simply absent from the row.
				putUser(map, "", userMap.get(friendId));
				map.put("lastMsgId", conv.getLastMsgId());
				Message msg = msgMap.get(conv.getLastMsgId());
				// If the last message was not found, msg is null: putMessage adds nothing and
				// isOwn is false.
				putMessage(map, msg);
				// 最后一条是否自己发的
				map.put("isOwn", msg != null && userId.equals(msg.getCallerId()));
				list.add(map);
			}
		}
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("list", list);
		resultMap.put("totalCount", count);
		resultMap.put("paginator", new Paginator<Map<String, Object>>(pageNum, pageSize, count, list));
		return resultMap;
	}

	/**
	 * 全站的私信会话列表（马甲管理页），最近有私信的在前
	 * @return list：会话（双方用户信息和最后一条私信），paginator，totalCount
	 */
	public Map<String, Object> findAllMessagesSession(Long userId, Integer pageNum, Integer pageSize) {
		messageCoversationDao.setSlaveOk(true);
		// These overloads take no user id, so they page and count across every conversation.
		List<MessageCoversation> convs = messageCoversationDao.findMessageCoversations(pageNum, pageSize);
		int count = messageCoversationDao.countMessageCoversations().intValue();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (convs != null && convs.size() > 0) {
			List<Object> userIds = new ArrayList<Object>();
			for (MessageCoversation conv : convs) {
				// Both ends are collected; an id repeated across conversations is harmless because
				// getUserMap keys profiles by userId.
				userIds.add(conv.getOrigId());
				userIds.add(conv.getDestId());
			}
			Map<Long, UserProfile> userMap = getUserMap(userIds);
			Map<Long, Message> msgMap = getLastMessageMap(convs);
			for (MessageCoversation conv : convs) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", conv.getId());
				map.put("msgCount", conv.getMsgCount());
				map.put("origId", conv.getOrigId());
				putUser(map, "orig", userMap.get(conv.getOrigId()));
				map.put("destId", conv.getDestId());
				putUser(map, "dest", userMap.get(conv.getDestId()));
				map.put("lastMsgId", conv.getLastMsgId());
				Message msg = msgMap.get(conv.getLastMsgId());
				putMessage(map, msg);
				if (msg != null) {
					map.put("lastCallerId", msg.getCallerId());
				}
				list.add(map);
			}
		}
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("list", list);
		resultMap.put("totalCount", count);
		resultMap.put("paginator", new Paginator<Map<String, Object>>(pageNum, pageSize, count, list));
		// userId is only echoed into the result; it does not filter the conversations.
		resultMap.put("userId", userId);
		return resultMap;
	}

	/**
	 * 用户与对方之间的私信，新的在前
	 * @return list：私信（发信人信息），calleeId 及对方用户信息，paginator，totalCount
	 */
	public Map<String, Object> findUserMessages(Long userId, Long calleeId, Integer pageNum, Integer pageSize) {
		messagesDao.setSlaveOk(true);
		List<Message> messages = messagesDao.findUserMessages(userId, calleeId, pageNum, pageSize);
		int count = messagesDao.countUserMessages(userId, calleeId).intValue();
		List<Object> userIds = new ArrayList<Object>();
		userIds.add(userId);
		userIds.add(calleeId);
		// Only the two participants' profiles are loaded; each row's sender data and the callee
		// header both come from this map.
		Map<Long, UserProfile> userMap = getUserMap(userIds);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Message msg : messages) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", msg.getId());
			map.put("callerId", msg.getCallerId());
			map.put("calleeId", msg.getCalleeId());
			map.put("isOwn", userId.equals(msg.getCallerId()));
			putUser(map, "", userMap.get(msg.getCallerId()));
			putMessage(map, msg);
			list.add(map);
		}
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("list", list);
		resultMap.put("calleeId", calleeId);
		putUser(resultMap, "callee", userMap.get(calleeId));
		resultMap.put("totalCount", count);
		resultMap.put("paginator", new Paginator<Map<String, Object>>(pageNum, pageSize, count, list));
		return resultMap;
	}

	/**
	 * Loads all profiles with one findIn on userId and indexes them by userId; ids without a
	 * profile are missing from the map, so lookups return null.
	 */
	private Map<Long, UserProfile> getUserMap(List<Object> userIds) {
		Map<Long, UserProfile> userMap = new HashMap<Long, UserProfile>();
		userProfileDao.setSlaveOk(true);
		List<UserProfile> users = userProfileDao.findIn("userId", userIds);
		for (UserProfile user : users) {
			userMap.put(user.getUserId(), user);
		}
		return userMap;
	}

	/**
	 * Gathers each conversation's lastMsgId and fetches those messages in one findIn on id,
	 * returning them keyed by id.
	 */
	private Map<Long, Message> getLastMessageMap(List<MessageCoversation> convs) {
		List<Object> msgIds = new ArrayList<Object>();
		for (MessageCoversation conv : convs) {
			msgIds.add(conv.getLastMsgId());
		}
		Map<Long, Message> msgMap = new HashMap<Long, Message>();
		messagesDao.setSlaveOk(true);
		List<Message> msgs = messagesDao.findIn("id", msgIds);
		for (Message msg : msgs) {
			msgMap.put(msg.getId(), msg);
		}
		return msgMap;
	}

	/**
	 * 放入用户信息，键名加前缀：如前缀 callee 时为 calleeNick
	 */
	private void putUser(Map<String, Object> map, String prefix, UserProfile user) {
		if (user == null) {
			return;
		}
		map.put(key(prefix, "userId"), user.getUserId());
		map.put(key(prefix, "nick"), user.getNick());
		map.put(key(prefix, "uidODomain"), user.getUidODomain());
		map.put(key(prefix, "webAddress"), user.getWebAddress());
		map.put(key(prefix, "userIcon50Path"), user.getUserIcon50Path());
		map.put(key(prefix, "userIcon30Path"), user.getUserIcon30Path());
		map.put(key(prefix, "verifyFlag"), user.getVerifyFlag());
	}

	/**
	 * Builds a camel-case key: prefix "callee" and name "nick" give "calleeNick"; an empty prefix
	 * returns the name unchanged.
	 */
	private static String key(String prefix, String name) {
		if (prefix.length() == 0) {
			return name;
		}
		return prefix + name.substring(0, 1).toUpperCase() + name.substring(1);
	}

	private void putMessage(Map<String, Object> map, Message msg) {
		if (msg == null) {
			return;
		}
		// Content passes through StringUtil.script2Txt before display; postTime is the relative
		// time text from DateUtil.parsePostTime, or an empty string when issueTime is null.
		map.put("msgContent", StringUtil.script2Txt(msg.getMsgContent()));
		map.put("issueTime", msg.getIssueTime());
		map.put("postTime", msg.getIssueTime() == null ? "" : DateUtil.parsePostTime(msg.getIssueTime()));
		map.put("notifyFlag", msg.getNotifyFlag());
	}
}
