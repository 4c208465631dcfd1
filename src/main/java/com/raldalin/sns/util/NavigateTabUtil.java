/*
 * Maps a page URL to the key of the navigation tab to highlight, by taking the text after the last
 * slash and matching it against fixed JSP file names; anything unmatched yields an empty string.
 */
package com.raldalin.sns.util;

public class NavigateTabUtil {
	private static final String HOME = "home.jsp";
	private static final String USERPROFILE = "user_profile.jsp";
	private static final String TALKLIST = "talklist.jsp";
	private static final String INVITE = "invite.jsp";
	private static final String NOTICE = "notice.jsp";
	
	private static final String SET_DOMAIN = "domain.jsp";
	private static final String SET_MYFACE = "myface.jsp";
	private static final String SET_PASSWORD = "password.jsp";
	private static final String SET_PROFILE = "profile.jsp";
	
	private static final String MESSAGE_DERAIL = "detail.jsp";
	private static final String COMMENT = "comment.jsp";
	private static final String ATME = "atme.jsp";
	private static final String FAV = "fav.jsp";
	private static final String USERBLOG = "user_blogs.jsp";

	
	/**
	 * The name must equal a constant exactly, so a trailing query string such as "home.jsp?id=1"
	 * matches nothing; for example "/sns/detail.jsp" gives "detail.jsp" and then "talklist".
	 */
	public static String getNavigateTabFlag(String url) {
		String navigate = "";
		int index;
		if (url == null){
			return "";
		}
		
		index = url.lastIndexOf("/");
		// A URL with no slash, or whose only slash is its first character, skips matching and
		// returns "".
		if (index > 0) { 
		  navigate = url.substring(index + 1);
		  if (HOME.equals(navigate))			return "home";
		  if (USERPROFILE.equals(navigate))		return "myPage";
		  if (TALKLIST.equals(navigate)|| MESSAGE_DERAIL.equals(navigate))			return "talklist";
		  if (INVITE.equals(navigate))			return "invite";
		  if (NOTICE.equals(navigate))			return "notice";
		  
		  // The four settings pages all share the "userProfile" tab.
		  if (SET_DOMAIN.equals(navigate))		return "userProfile";
		  if (SET_MYFACE.equals(navigate))		return "userProfile";
		  if (SET_PASSWORD.equals(navigate))	return "userProfile";
		  if (SET_PROFILE.equals(navigate))		return "userProfile";
		  if (USERBLOG.equals(navigate))		return "userBlogs";
		  
		  if (USERBLOG.equals(navigate))		return "userBlogs";
		  if (COMMENT.equals(navigate))			return "comment";
		  if (ATME.equals(navigate))			return "atme";
		  if (FAV.equals(navigate))				return "fav";
		}
		
		return "";
	}
}
