' ServerAction.vbs ACTION SERVICENAME, ACTION being start, stop or query: starts or stops the
' TCA server's Windows service (see ListServices.vbs), waits up to 60 s for it to get there,
' and prints "status:" followed by the service's state (Running, Stopped, Start Pending, ...).
Option Explicit
Dim fso, service, action, wanted, i
Set fso = CreateObject("Scripting.FileSystemObject")
ExecuteGlobal fso.OpenTextFile(fso.BuildPath(fso.GetParentFolderName(WScript.ScriptFullName), "ServerRule.vbs")).ReadAll

action = LCase(WScript.Arguments(0))
Set service = FindServer(WScript.Arguments(1))
wanted = ""
If action = "start" Then
    If service.State <> "Running" Then service.StartService
    wanted = "Running"
ElseIf action = "stop" Then
    If service.State <> "Stopped" Then service.StopService
    wanted = "Stopped"
ElseIf action <> "query" Then
    WScript.Echo "Unknown action " & action
    WScript.Quit 1
End If

For i = 1 To 120
    Set service = FindServer(service.Name)
    If wanted = "" Or service.State = wanted Then Exit For
    WScript.Sleep 500
Next
WScript.Echo "status:" & service.State
