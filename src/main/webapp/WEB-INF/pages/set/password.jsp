<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="password">
<h2>修改密码</h2>
<p>${userProfileSet.email}</p>
<form action="${webAddr}/setmodifyPassword" method="post">
	原密码 <input type="password" name="oldPassword"><br>
	新密码 <input type="password" name="newPassword"><br>
	<button>保存</button>
</form>
</body>
</html>
