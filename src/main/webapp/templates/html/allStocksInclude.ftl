<#-- 所有个股列表，由 StockProfileService.loadAllStock 生成 allStocksInclude.html -->
<div class="all-stocks">
<#if stockList??>
	<ul>
	<#list stockList as stock>
		<li><a href="${webAddr}/${stock.stockCode}/" target="_blank">${(stock.stockName!"")?html}(${stock.stockCode})</a></li>
	</#list>
	</ul>
<#else>
	<p>暂无股票</p>
</#if>
	<p>共 ${listSize?c} 只股票</p>
</div>
