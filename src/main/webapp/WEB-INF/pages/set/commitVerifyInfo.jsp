<%@ page contentType="text/plain;charset=UTF-8" trimDirectiveWhitespaces="true" %>${awardResult.resultType};${awardResult.result}
