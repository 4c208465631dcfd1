<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="bindsns">
<img src="${fastRegister.profileImageUrl}"> <span id="screenName">${fastRegister.screenName}</span>
<form action="${webAddr}/fastRegister?from=${param.from}" method="post">
	<input name="registerUserProfile.nick" value="${fastRegister.screenName}">
	<input type="hidden" name="registerUserProfile.gender" value="${fastRegister.gender}">
	<input type="hidden" name="registerUserProfile.userIcon50Path" value="${fastRegister.profileImageUrl}">
	<input name="registerUserProfile.email"> <input type="password" name="registerUserProfile.password"> <button>注册</button>
</form>
<form action="${webAddr}/bindExistAccount?from=${param.from}" method="post">
	<input name="registerUserProfile.email"> <input type="password" name="registerUserProfile.password"> <button>绑定已有账号</button>
</form>
</body>
</html>
