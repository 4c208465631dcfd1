<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="register">
<c:if test="${not empty invitationUserName}"><p>邀请人：<a href="${invitationUserWebAddr}">${invitationUserName}</a></p></c:if>
<p id="invitation">${ajaxMessage}</p>
<form action="${webAddr}/beforeImproveUserInfo" method="post">
	<input name="registerUserProfile.email"> <input name="registerUserProfile.nick">
	<input type="password" name="registerUserProfile.password"> <input name="validateCode">
	<iframe src="<%= com.raldalin.sns.util.ConfigProperties.get("captchaAddr") %>"></iframe>
	<input type="hidden" name="promotionCode" value="${promotionCode}">
	<input type="hidden" name="tourl" value="${tourl}"> <button>注册</button>
</form>
</body>
</html>
