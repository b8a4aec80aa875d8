/*
 * Names the server's error messages; Payload.getError matches a message to a constant by exact
 * name, so spellings must match the server's text.
 */
package cn.cyvoza.stockalert.net.exception;

public enum PayloadError {
    paramsError,
    paramsMissing,
    paramsLengthError,
    notFound,
    unauthorized,
    smsError,
    dzhError,
    dzhEmptyKlineError,
    effectError,
    hylandaError,
    illegalActionType,
    illegalECode,
    shouldNotBeHere,
    systemError,
    undefinedUnionid,
    illegalLevel,
    illegalInvitation,
    priceInvalid
}
