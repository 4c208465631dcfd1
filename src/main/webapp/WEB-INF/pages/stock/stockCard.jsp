<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:if test="${queryResult != null}"><div class="card">${queryResult.stock_name} ${queryResult.market_type}${queryResult.stock_code} ${queryResult.stock_curr_price} ${queryResult.stock_ad} ${queryResult.issue_time} 自选股：${queryResult.isMyStock}</div></c:if>
