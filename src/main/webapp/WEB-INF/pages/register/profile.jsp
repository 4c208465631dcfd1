<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="registStep1">
<form action="${webAddr}/saveUserProfile" method="post">
	<input name="registerUserProfile.nick" value="${registerUserProfile.nick}">
	<input name="registerUserProfile.gender" value="${registerUserProfile.gender}">
	<input name="registerUserProfile.province" value="${registerUserProfile.province}">
	<input name="registerUserProfile.city" value="${registerUserProfile.city}">
	<input name="registerUserProfile.broker" value="${registerUserProfile.broker}">
	<input name="registerUserProfile.investTime" value="${registerUserProfile.investTime}">
	<textarea name="registerUserProfile.userComment">${registerUserProfile.userComment}</textarea>
	<button>保存</button>
</form>
<a href="${webAddr}/setMyFace">下一步</a>
</body>
</html>
