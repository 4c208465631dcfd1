<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="registStep2">
<img src="${myFacePath.userIcon180Path}"> <img src="${myFacePath.userIcon50Path}"> <img src="${myFacePath.userIcon30Path}">
<form action="${webAddr}/regist_addMyStock" method="post">
	<input name="myFacePathStr"> <button>下一步</button>
</form>
</body>
</html>
