<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<% response.setStatus(404); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>404</title></head>
<body id="notFound">页面不存在</body>
</html>
