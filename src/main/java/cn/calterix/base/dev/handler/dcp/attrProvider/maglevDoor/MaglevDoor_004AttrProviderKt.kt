package cn.calterix.base.dev.handler.dcp.attrProvider.maglevDoor
