<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${seoInfo.title}</title></head>
<body id="contentSearch">
<form action="${webAddr}/contentSearch"><input name="keyWords" value="${keyWords}"><button>搜索内容</button></form>
<jsp:include page="contentList.jsp" />
</body>
</html>
