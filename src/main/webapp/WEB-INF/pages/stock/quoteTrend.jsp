<%@ page contentType="text/plain;charset=UTF-8" %>${queryResult.data}
