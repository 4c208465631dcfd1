<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="registStep4">
<p>激活邮件已发送到 <span id="email">${registerUserProfile.email}</span></p>
<form action="${webAddr}/reSendActiveEmail" method="post"><button>重新发送</button></form>
<form action="${webAddr}/changeEmail" method="post"><input name="email"> <button>修改邮箱</button></form>
</body>
</html>
