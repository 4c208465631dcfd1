<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="profile">
<h2>个人资料</h2>
<form action="${webAddr}/setsaveUserInfo" method="post">
	昵称 <input name="userProfileSet.nick" value="${userProfileSet.nick}"><br>
	性别 <input name="userProfileSet.gender" value="${userProfileSet.gender}"><br>
	省份 <input name="userProfileSet.province" value="${userProfileSet.province}">
	城市 <input name="userProfileSet.city" value="${userProfileSet.city}"><br>
	证券公司 <input name="userProfileSet.broker" value="${userProfileSet.broker}"><br>
	投资年限 <input name="userProfileSet.investTime" value="${userProfileSet.investTime}"><br>
	简介 <textarea name="userProfileSet.userComment">${userProfileSet.userComment}</textarea><br>
	曾用名 <span class="nameUsedBefore">${userProfileSet.nameUsedBefore}</span><br>
	<button>保存</button>
</form>
</body>
</html>
