<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="resetPswPage">
<h2>重设密码</h2>
<form action="${webAddr}/setresetPsw" method="post">
	<input type="hidden" name="userId" value="<c:out value="${userId}"/>">
	<input type="hidden" name="verifyCode" value="<c:out value="${verifyCode}"/>">
	新密码 <input type="password" name="newpsw"> <button>保存</button>
</form>
</body>
</html>
