/*
 * Error codes that Payload.getError looks up by exact constant name, so renaming a constant breaks
 * that match.
 */
package com.cyvoza.bean;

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
    priceInvalid,
}
