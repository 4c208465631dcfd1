<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<p class="quote">${queryResult.newPrice} ${queryResult.zf} ${queryResult.riseOrFall} ${queryResult.time}</p>
