<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="registerError">
<p class="errorType">${registErrorMessage.errorType}</p>
<p class="errorValue">${registErrorMessage.errorValue}</p>
<a href="${webAddr}/regist">返回注册</a>
</body>
</html>
